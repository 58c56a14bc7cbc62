/*
 * Data type identifier for work item categories and the role key of the category value.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

public class WorkItemCategoryConstants {

    public static final String DATA_TYPE_UID = "ppm2.workitemcategory";

    public static final String ROLE_CATEGORY = "category";

}
