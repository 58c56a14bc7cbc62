/*
 * Holds the data type identifier for tasks and the role keys for task fields, including imported
 * state, imported percent of work complete and imported work, plus integer status codes.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

public class TaskConstants {

    public static final String DATA_TYPE_UID = "ppm2.task";

    public static final String ROLE_START = "ppm.task.start";
    public static final String ROLE_FINISH = "ppm.task.finish";
    public static final String ROLE_NAME = "ppm.task.name";
    public static final String ROLE_RESOURCE_NAMES = "ppm.task.resourceNames";
    public static final String ROLE_IS_CRITICAL = "ppm.task.isCritical";
    public static final String ROLE_PRIORITY = "ppm.task.priority";
    public static final String ROLE_IMPORTED_STATE = "ppm.task.importedState";
    public static final String ROLE_IS_MILESTONE = "ppm.task.isMilestone";
    public static final String ROLE_IMPORTED_PERCENT_WORK_COMPLETE = "ppm.task.importedPercentWorkComplete";
    public static final String ROLE_IMPORTED_WORK = "ppm.task.importedWork";

    /**
     * The ID role and the external UID role are kept apart from the display fields above.
     */
    public static final String ROLE_ID = "ppm.task.ID";

    public static final String ROLE_EXTERNAL_UID = "ppm.task.externalUID";

    /**
     * Status codes 0 to 4 match the values in TaskStatusType one for one, so a status read from
     * either set means the same in the other.
     */
    public static final int STATUS_COMPLETE = 0;
    public static final int STATUS_ON_SCHEDULE = 1;
    public static final int STATUS_LATE = 2;
    public static final int STATUS_FUTURE_TASK = 3;
    public static final int STATUS_NO_DATA = 4;

}
