package com.velrevia.cockpit.frame.shared;

/**
 * Database table names for Frame data; changing a value points the code at another table.
 */
public interface IFrameDatabaseConstants {
	/** Name of DB table for GenericFrameData */
	String TABLE_NAME_GENERICFRAMEDATA = "FRM_DATA"; //$NON-NLS-1$

	/** Name of DB table for Plans */
	String TABLE_NAME_PLANS = "FRM_PLAN"; //$NON-NLS-1$

	/** Name of DB table for Plans logging */
	String TABLE_NAME_PLANS_HISTORY = "FRM_PLAN_LOG"; //$NON-NLS-1$

	/** Name of DB table for object type categories */
	String TABLE_NAME_OBJECT_TYPE_CATEGORIES = "FRM_OBJ_TYPE_CATEGORIES"; //$NON-NLS-1$

}
