/*
 * Holds the old requirement-set permission names and a static table that translates each old
 * operation name into a current operation name. Every target value also appears as an operation
 * constant in SharedPermissionConstants.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import java.util.HashMap;
import java.util.Map;

public class OldModulePermissionConstants {
	public static final String OPERAND_TYPE_REQUIREMENTSET = "requirementSet"; //$NON-NLS-1$
	public static final String OPERAND_UID_ALL_SETS = "ALL_SETS"; //$NON-NLS-1$
	public static final String OPERATION_EDIT_REQUIREMENTS = "editRequirements"; //$NON-NLS-1$
	public static final String OPERATION_EDIT_REQUIREMENT_SETS = "editRequirementSets"; //$NON-NLS-1$
	public static final String OPERATION_LINK_REQUIREMENTS = "linkRequirements"; //$NON-NLS-1$
	
	/**
	 * Raw map keyed by old operation name, with new operation names as values. Several old names
	 * fold into one: editRequirementsOfSet and addRequirementToSet both become editRequirements,
	 * and addRequirementsSet becomes editRequirementSets. A lookup of a name not listed here
	 * returns null.
	 */
	public static Map oldNewOperationsMap = new HashMap();
	static {
		oldNewOperationsMap.put("editRequirements", "editRequirements"); //$NON-NLS-1$ //$NON-NLS-2$
		oldNewOperationsMap.put("editRequirementSets", "editRequirementSets"); //$NON-NLS-1$ //$NON-NLS-2$
		oldNewOperationsMap.put("linkRequirements", "linkRequirements"); //$NON-NLS-1$ //$NON-NLS-2$
		oldNewOperationsMap.put("editRequirementsOfSet", "editRequirements"); //$NON-NLS-1$ //$NON-NLS-2$
		oldNewOperationsMap.put("addRequirementToSet", "editRequirements"); //$NON-NLS-1$ //$NON-NLS-2$
		// The delete operations are not folded into edit: they map to their own deleteRequirements
		// and deleteRequirementSets names.
		oldNewOperationsMap.put("deleteRequirementFromSet", "deleteRequirements"); //$NON-NLS-1$ //$NON-NLS-2$
		oldNewOperationsMap.put("addRequirementsSet", "editRequirementSets"); //$NON-NLS-1$ //$NON-NLS-2$
		oldNewOperationsMap.put("deleteRequirementsSet", "deleteRequirementSets"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
