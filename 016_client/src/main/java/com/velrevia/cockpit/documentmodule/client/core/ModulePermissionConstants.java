package com.velrevia.cockpit.documentmodule.client.core;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.ModulePermissionTemplate;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.PermissionOperationDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Contains all the permission operations available for this module.
 */
public class ModulePermissionConstants {

	/** Operand type for all categories. */
	public static final String OPERAND_TYPE_CATEGORY = "dcm.category";

	/** Operation to create the categories. */
	public static final String OPERATION_CREATE_CATEGORIES = "dcm.createCategories";
	
	/** Operation to modify/delete a specific category. */
	public static final String OPERATION_EDIT_CATEGORY = "dcm.editCategory";
	
	
	/** Permission to create categories. */
	public static final CockpitPermissionTemplate CREATE_CATEGORIES = 
		new ModulePermissionTemplate(
				OPERATION_CREATE_CATEGORIES, 
				Arrays.asList(new PermissionOperationDescription[] { 
						new PermissionOperationDescription("Create", OPERAND_TYPE_CATEGORY) 
				}),
				"project");

	/** Permission to modify/delete a specific category. */
	public static final CockpitPermissionTemplate EDIT_CATEGORY = 
		new ModulePermissionTemplate(
				OPERATION_EDIT_CATEGORY, 
				Arrays.asList(new PermissionOperationDescription[] { 
						new PermissionOperationDescription("Modify", OPERAND_TYPE_CATEGORY),
						new PermissionOperationDescription("Delete", OPERAND_TYPE_CATEGORY),
						new PermissionOperationDescription("Create", "dcm.documentcontainer"), 
						new PermissionOperationDescription("Modify", "dcm.documentcontainer"), 
						new PermissionOperationDescription("Delete", "dcm.documentcontainer"), 
						new PermissionOperationDescription("Create", "dcm.filesystemlink"), 
						new PermissionOperationDescription("Modify", "dcm.filesystemlink"), 
						new PermissionOperationDescription("Delete", "dcm.filesystemlink"), 
						new PermissionOperationDescription("Create", "dcm.weblink"), 
						new PermissionOperationDescription("Modify", "dcm.weblink"), 
						new PermissionOperationDescription("Delete", "dcm.weblink")
				}),
				OPERAND_TYPE_CATEGORY);

	/** All templates available for this module. */
	private static List allTemplates = null;

	/**
	 * Returns all permission templates available for this module.
	 * 
	 * @return All permission templates available for this module; never 
	 *         <code>null</code>.
	 */
	public static List getTemplates() {
		// Built on the first call and reused afterwards; every caller gets the same mutable list,
		// so changing it changes what all later calls return.
		if (allTemplates == null) {
			allTemplates = new ArrayList();
			// EDIT_CATEGORY comes first; getTemplates(String) keeps this order in its result.
			allTemplates.add(EDIT_CATEGORY);
			allTemplates.add(CREATE_CATEGORIES);
		}
		return allTemplates;
	}

	/**
	 * Returns all permission templates matching the given operand type.
	 * 
	 * @param operandType
	 *            The operand type; may not be <code>null</code>.
	 * @return All permission templates matching the given operand type; never
	 *         <code>null</code>.
	 */
	public static List getTemplates(String operandType) {
		// Checked only when assertions are enabled.
		assert operandType != null;

		List result = new ArrayList();

		Iterator i = getTemplates().iterator();
		while (i.hasNext()) {
			CockpitPermissionTemplate permission = (CockpitPermissionTemplate) i.next();
			// Exact, case-sensitive match against the operand types given above: "dcm.category"
			// yields only EDIT_CATEGORY, and "project" yields only CREATE_CATEGORIES.
			if (permission.getOperandType().equals(operandType)) {
				result.add(permission);
			}
		}

		return result;
	}

	/**
	 * Returns the name of a permission template.
	 * 
	 * @param template
	 *            The permission template; may not be <code>null</code>.
	 * @return The name of the permission template, or <code>null</code> if the
	 *         template is not one of this module's templates.
	 */
	public static String getName(CockpitPermissionTemplate template) {
		assert template != null;

		// Matches on the operation string, so any template using one of these operation IDs gets
		// the name, not just the two instances defined here.
		if (template.getOperation().equals(OPERATION_CREATE_CATEGORIES)) {
			return Messages.getString("Permissions.CreateContainerCategories");

		} else if (template.getOperation().equals(OPERATION_EDIT_CATEGORY)) {
			return Messages.getString("Permissions.EditAndDeleteContainersofCategory");

		} else {
			// Any other operation has no name here, so callers must handle null.
			return null;
		}
	}

}
