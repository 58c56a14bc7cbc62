package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.groups;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the frame's permissions groups: the frame project agent as tree input, attribute
 * modification templates for a data type and categories cached by ID.
 */
public abstract class AbstractPermissionsGroup implements IProjectPermissionsGroup {

	private final Map<String, IPermissionTemplateCategory> categories = new HashMap<String, IPermissionTemplateCategory>();

	/**
	 * The frame project agent of the module agent's project; the content providers start from it.
	 */
	public Object getTreeViewerInput(final IModuleProjectAgent moduleProjectAgent) {
		return ProjectMgr.getProjectMgr().getProjectAgent(moduleProjectAgent.getProjectUID());
	}

	/**
	 * Attribute modification templates for the attribute types of the data type with restricted
	 * access, granted on operands of the given operand type.
	 */
	protected Collection getAttributeTemplates(final IFrameProjectAgent projectAgent, final ICockpitDataType dataType, final String operandTypeID) {
		final Collection templates = new ArrayList();
		if (dataType == null) {
			return templates;
		}
		for (final Object element : new ArrayList(dataType.getAttributeTypes(projectAgent))) {
			final IAttributeType attributeType = (IAttributeType) element;
			if (attributeType.restrictedAccess()) {
				templates.add(projectAgent.getFrameUserDefinedAttributeTypesManager().getPermissionsTemplate(attributeType, operandTypeID));
			}
		}
		return templates;
	}

	/**
	 * Only the first call for an ID sets the display name; later calls return the cached category.
	 */
	protected IPermissionTemplateCategory getCategory(final String id, final String displayName) {
		IPermissionTemplateCategory category = this.categories.get(id);
		if (category == null) {
			category = new IPermissionTemplateCategory() {
				@Override
				public String getID() {
					return id;
				}

				@Override
				public String getDisplayName() {
					return displayName;
				}
			};
			this.categories.put(id, category);
		}
		return category;
	}
}
