/*
 * Defines the permission operand types, operand UIDs and operation names. These are the target
 * names that OldModulePermissionConstants.oldNewOperationsMap translates old operation names into.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

public class SharedPermissionConstants {
	/**
	 * Differs from the old operand type requirementSet. Here it is the same string as
	 * RequirementSetConstants.DATA_TYPE_UID.
	 */
	public static final String OPERAND_TYPE_REQUIREMENTSET = "rqm2.set"; 				//$NON-NLS-1$
	public static final String OPERAND_TYPE_GENERAL_RQM = "GENERAL_RQM_PERMISSIONS"; 	//$NON-NLS-1$
	/**
	 * Same string as OldModulePermissionConstants.OPERAND_UID_ALL_SETS.
	 */
	public static final String OPERAND_UID_ALL_SETS = "ALL_SETS"; 						//$NON-NLS-1$
	public static final String OPERAND_UID_GENERAL_RQM = "GENERAL_RQM"; 				//$NON-NLS-1$
	
	public static final String OPERATION_EDIT_REQUIREMENTS = "editRequirements"; 				//$NON-NLS-1$
	public static final String OPERATION_DELETE_REQUIREMENTS = "deleteRequirements"; 			//$NON-NLS-1$
	public static final String OPERATION_EDIT_REQUIREMENTSETS = "editRequirementSets"; 			//$NON-NLS-1$
	public static final String OPERATION_DELETE_REQUIREMENTSETS = "deleteRequirementSets"; 		//$NON-NLS-1$
	public static final String OPERATION_LINK_REQUIREMENTS = "linkRequirements"; 				//$NON-NLS-1$
	/**
	 * None of the range operations from here down is a target in the old-to-new operation map.
	 */
	public static final String OPERATION_EDIT_STATES_RANGE = "editStatesRange"; 				//$NON-NLS-1$
	public static final String OPERATION_EDIT_VERSION_RANGE = "editVersionRange"; 				//$NON-NLS-1$
	public static final String OPERATION_EDIT_CATEGORY_RANGE = "editCategoryRange"; 			//$NON-NLS-1$
	public static final String OPERATION_EDIT_NOTE_CATEGORY_RANGE = "editNoteCategoryRange"; 	//$NON-NLS-1$
}
