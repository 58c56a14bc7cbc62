/*
 * Object type identifiers for project plans, tasks and work items; EOWorkItem.getTypeID returns
 * WORK_ITEM_TYPE_ID.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

/**
 * general constants
 */
public class PMM1Constants {

    // object type IDs
    public static final String PMPROJECT_TYPE_ID = "com.velrevia.msp.projectPlan";
    public static final String TASK_TYPE_ID = "com.velrevia.msp.task";
    public static final String WORK_ITEM_TYPE_ID = "com.velrevia.msp.workitem";

}
