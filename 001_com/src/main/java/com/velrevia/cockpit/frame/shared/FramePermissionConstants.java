/*
 * Holds the string identifiers for permission operations and operand types, and maps a project
 * data type ID to the operand type used in permission checks.
 */
package com.velrevia.cockpit.frame.shared;

public class FramePermissionConstants {
	public static final String SUB_SET_TYPE_PROJECT = "PROJECT"; //$NON-NLS-1$
	public static final String OPERATION_ADD_CHILD = "addChild"; //$NON-NLS-1$
	public static final String OPERATION_DELETE_CHILD = "deleteChild"; //$NON-NLS-1$
	public static final String OPERATION_OPEN_PROJECT = "openProject"; //$NON-NLS-1$
	public static final String OPERATION_DELETE_PROJECT_ON_SERVER = "deleteProjectOnServer"; //$NON-NLS-1$

	public static final String OPERATION_EDIT_PLAN = "editPlan"; //$NON-NLS-1$
	public static final String OPERATION_DELETE_PLAN = "deletePlan"; //$NON-NLS-1$

	public static final String OPERATION_MODIFY_FOLDERS1 = "modifyFolders"; //$NON-NLS-1$

	public static final String OPERATION_ADMIN_PERMISSIONS = "adminPermissions"; //$NON-NLS-1$

	public static final String OPERATION_SNAPSHOT_PROJECT = "snapshotProject"; //$NON-NLS-1$

	public static final String OPERATION_OPEN_PUBLISHED_PROJECT = "openPublishedProject"; //$NON-NLS-1$

	public static final String OPERATION_DUMP = "dump"; //$NON-NLS-1$

	public static final String OPERATION_EXPORT_PROJECT_TEMPLATE = "exportProjectTemplate"; //$NON-NLS-1$
	
	public static final String OPERATION_EDIT_STAKEHOLDERS = "editStakeholders"; //$NON-NLS-1$
	
	public static final String OPERATION_DEFINE_ATTRIBUTE_TYPES = "defineAttributeTypes"; //$NON-NLS-1$
	
	public static final String OPERATION_MODIFY_CATEGORY = "modify-category"; //$NON-NLS-1$
	
	/**
	 * Used as a prefix: a complete operation string carries further text after the trailing
	 * underscore.
	 */
	public static final String PREFIX_OPERATION_MODIFY_ATTRIBUTE = "modifyAttributesOfType_"; //$NON-NLS-1$
	
	public static final String OPERATION_CHECK_OUT_PROJECT_FOR_OFFLINE_MODE = "checkOutProjectForOfflineMode"; //$NON-NLS-1$


	/**
	 * Operand type values that getPermissionOperandTypeID returns.
	 */
	public static final String OPERAND_TYPE_SECTION = "section"; //$NON-NLS-1$
	public static final String OPERAND_TYPE_PROJECT = "project"; //$NON-NLS-1$

	/**
	 * Compares the argument exactly and case-sensitively against two data type IDs; e.g.
	 * "frame.project" yields "project", while "Frame.Project" yields null. A null argument throws
	 * NullPointerException because equals is called on it.
	 */
	public static String getPermissionOperandTypeID(String cockpitProjectDataTypeID) {
		if (cockpitProjectDataTypeID.equals("com.velrevia.cockpit.section")) { //$NON-NLS-1$
			return OPERAND_TYPE_SECTION;
		} else if (cockpitProjectDataTypeID.equals("frame.project")) { //$NON-NLS-1$
			return OPERAND_TYPE_PROJECT;
		} else {
			// Every ID other than the two matched ones, including one that differs only in case,
			// ends here with null.
			return null;
		}
	}

}
