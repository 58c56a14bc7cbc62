/*
 * Supplies the project-level group of the permissions administration dialog. getTemplates joins
 * the project-wide template definitions with attribute-modification templates for the restricted
 * attributes of four data types. getCategory then sorts each template into one of five categories
 * by derived data type ID or operation, and caches each category by ID in the categories map so
 * repeated lookups return the same object. The operand tree is flat: its only element is the
 * module project agent, labelled with the project icon and name. TemplatesLabelProvider names each
 * template, falling back to the attribute label provider when the template carries no name.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.groups;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.permissions.AllAttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.FramePermissionDefinitions;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;

public class ProjectAdministrationPermissionsGroup implements IProjectPermissionsGroup {

	/**
	 * Category cache keyed by category ID. getCategory(String, String) fills it lazily and nothing
	 * clears it, so a category keeps the display name passed on its first request.
	 */
	private final Map categories = new HashMap();

	@Override
	public String getName() {
		return Messages.getString("ProjectAdministrationPermissionsGroup.Project_2"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return Messages.getString("ProjectAdministrationPermissionsGroup.Allow_operations_for_users_or_user_groups_3"); //$NON-NLS-1$
	}

	@Override
	public Collection getTemplates(IFrameProjectAgent projectAgent) {
		// The "project" definitions are copied into a new list so the appends below leave the
		// definitions' own collection untouched. Attribute templates follow in the order project,
		// stakeholder, stakeholder role, unique element, which is also the order of the returned
		// collection.
		Collection templates = new ArrayList(
			FramePermissionDefinitions.getPermissionTemplates("project")); //$NON-NLS-1$

		// Attributetypes
		// 1. Project
		templates.addAll(
			getAttributeTemplates(projectAgent, FrameDataTypes.getDataType("frame.project"))); //$NON-NLS-1$

		// 2. Stakeholders
		templates.addAll(
			getAttributeTemplates(projectAgent, FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder"))); //$NON-NLS-1$

		// 3. Stakeholder Roles
		templates.addAll(
			getAttributeTemplates(projectAgent, FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole"))); //$NON-NLS-1$

		// 4. Unique Elements
		templates.addAll(
			getAttributeTemplates(projectAgent, FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement"))); //$NON-NLS-1$

		return templates;
	}

	/**
	 * Yields one template per attribute whose restrictedAccess() is true and skips every other
	 * attribute, so a data type with no restricted attributes contributes an empty collection.
	 */
	private Collection getAttributeTemplates(IFrameProjectAgent projectAgent, ICockpitDataType dataType) {
		Collection templates = new ArrayList();
		Collection attributeTypes = new ArrayList(dataType.getAttributeTypes(projectAgent));

		for (Object element : attributeTypes) {
			IAttributeType attributeType = (IAttributeType) element;
			if(attributeType.restrictedAccess()) {
				templates.add(getAttributeTemplates(projectAgent, attributeType));
			}
		}

		return templates;
	}

	/**
	 * Always requests the template with the "project" scope string; the caller adds whatever the
	 * manager returns without checking it.
	 */
	private static AttributeModificationPermissionTemplate getAttributeTemplates(IFrameProjectAgent projectAgent, IAttributeType attributeType) {

		AttributeModificationPermissionTemplate template = projectAgent.getFrameUserDefinedAttributeTypesManager().getPermissionsTemplate(attributeType, "project"); //$NON-NLS-1$
		return template;

	}

	@Override
	public ILabelProvider getTemplatesLabelProvider(final IFrameProjectAgent projectAgent) {
		return new TemplatesLabelProvider(projectAgent);
	}

	@Override
	public Object getTreeViewerInput(IModuleProjectAgent moduleProjectAgent) {
		return ProjectMgr.getProjectMgr().getProjectAgent(moduleProjectAgent.getProjectUID());
	}

	@Override
	public IPermissionOperandTreeContentProvider getTreeContentProvider(final IModuleProjectAgent projectAgent) {		
		// One-node tree: getElements yields only the module project agent, and no node reports
		// children, a parent or a root, so the project is the only operand that can be chosen.
		return new IPermissionOperandTreeContentProvider(){

		public IPermissionOperand[] getChildren(IPermissionOperand parentElement) {
			return null;
		}

		public IPermissionOperand getParent(IPermissionOperand element) {
			return null;
		}

		public boolean hasChildren(IPermissionOperand element) {
			return false;
		}

		public IPermissionOperand[] getElements(Object inputElement) {
			return new IPermissionOperand[]{projectAgent};
		}

		public IPermissionOperand getTreeRootNode() {
			return null;
		}
	};
	}

	@Override
	public ILabelProvider getTreeLabelProvider(final IModuleProjectAgent projectAgent) {
		// Every element gets the project icon and the project name, regardless of the element
		// passed in, to match the single operand the content provider yields.
		ILabelProvider operandsLabelProvider = new ILabelProvider() {

			public Image getImage(Object element) {
				return FrameDataTypes.getDataType("frame.project").getIcon(); //$NON-NLS-1$
			}

			public String getText(Object element) {
			    return projectAgent.getProjectName();
			}

			public void addListener(ILabelProviderListener listener) {
			    //ignore
			}

			public void dispose() {
			    //ignore
			}

			public boolean isLabelProperty(Object element, String property) {
			    return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			    // ignore
			}
		    };
		    return operandsLabelProvider;
	}

	@Override
	public ViewerSorter getTreeSorter() {
		// Anonymous ViewerSorter subclass with inherited behaviour, so elements are compared by
		// their label text.
		return new ViewerSorter(){};
	}

	public int getPositionInDialog() {
		// The report templates group returns 2 here.
		return 0;
	}

	@Override
	public IPermissionTemplateCategory getCategory(IFrameProjectAgent projectAgent, CockpitPermissionTemplate template) {
		// A template that is neither an attribute template nor a modify-category template keeps
		// this value and is placed by its operation alone, normally in the general category.
		String permissionDataType = ""; //$NON-NLS-1$

		if (template instanceof AllAttributeModificationPermissionTemplate) {
			// All Attribute Modification permissions
			AllAttributeModificationPermissionTemplate attrTemplate = (AllAttributeModificationPermissionTemplate) template;
			permissionDataType = attrTemplate.getCockpitDataTypeID();
		} else if (template instanceof AttributeModificationPermissionTemplate) {
			// Single Attribute Modification permissions
			AttributeModificationPermissionTemplate attrTemplate = (AttributeModificationPermissionTemplate) template;
			permissionDataType = attrTemplate.getCockpitDataTypeID();
		} else if (template.getOperation().equals("modify-category")) { //$NON-NLS-1$
			// the category attribute has no special template
			permissionDataType = template.getOperation2();
		}

		// Example: an editStakeholders template lands in project.stakeholders whatever its data
		// type. An attribute template for frame.project goes to project.attributes, and one for a
		// report template folder goes to project.reporttemplates. Anything unmatched falls to
		// project.general.
		if (template.getOperation().equals("editStakeholders") || //$NON-NLS-1$
			permissionDataType.equals("com.velrevia.cockpit.stakeholder") || //$NON-NLS-1$
			permissionDataType.equals("com.velrevia.cockpit.stakeholderrole")) { //$NON-NLS-1$

			// Stakeholders and Stakeholder Roles
			return getCategory("project.stakeholders", Messages.getString("ProjectAdministrationPermissionsGroup.stakeholders_and_roles")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (permissionDataType.equals("frame.project")) { //$NON-NLS-1$
			// Project attributes
			return getCategory("project.attributes", Messages.getString("ProjectAdministrationPermissionsGroup.properties")); //$NON-NLS-1$
		} else if (permissionDataType.equals("com.velrevia.cockpit.uniqueelement")) { //$NON-NLS-1$
			// Unique elements
			return getCategory("project.uniqueElements", Messages.getString("ProjectAdministrationPermissionsGroup.unique_elements")); //$NON-NLS-1$
		} else if (permissionDataType.equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER) || permissionDataType.equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE)) {
			return getCategory("project.reporttemplates", Messages.getString("ProjectAdministrationPermissionsGroup.report_templates")); //$NON-NLS-1$
		} else {
			return getCategory("project.general", Messages.getString("ProjectAdministrationPermissionsGroup.general")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Returns the cached category for id, or creates one that captures id and displayName and
	 * stores it. Later calls with the same id get the same object even if they pass a different
	 * display name.
	 */
	private IPermissionTemplateCategory getCategory(String id, String displayName) {
		IPermissionTemplateCategory category = (IPermissionTemplateCategory) categories.get(id);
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
			categories.put(id, category);
		}
		return category;
	}

	@Override
	public boolean definesAttributePermissionsFor(ICockpitDataType dataType) {
		if (dataType.equals(FrameDataTypes.getDataType("frame.project")) || //$NON-NLS-1$
			dataType.equals(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder")) || //$NON-NLS-1$
			dataType.equals(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole")) || //$NON-NLS-1$
			dataType.equals(FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement"))) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Labels entries in the template list with text only; getImage always returns null.
	 */
	private static class TemplatesLabelProvider implements ILabelProvider {

		private final PermissionsForAttributesModifyingLabelProvider attrModLabelProvider;

		public TemplatesLabelProvider(IFrameProjectAgent projectAgent) {
			attrModLabelProvider = new PermissionsForAttributesModifyingLabelProvider(projectAgent);
		}

		public Image getImage(Object element) {
			return null;
		}

		/**
		 * The cast expects a CockpitPermissionTemplate; any other element throws
		 * ClassCastException. When the template has no permission name of its own, the
		 * attribute-modification label provider supplies the text.
		 */
		public String getText(Object element) {
			CockpitPermissionTemplate p = (CockpitPermissionTemplate) element;
			String name = p.getPermissionName();
			if (name == null) {
				name = attrModLabelProvider.getText(p);
			}
			return name;
		}

		public void addListener(ILabelProviderListener listener) {
			// ignore
		}

		public void dispose() {
			// ignore
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			// ignore
		}
	}

}
