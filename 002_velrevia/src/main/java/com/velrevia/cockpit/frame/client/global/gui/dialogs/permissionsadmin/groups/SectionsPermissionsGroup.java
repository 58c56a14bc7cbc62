/*
 * Supplies the folders group of the permissions administration dialog: the permission templates it
 * offers, the tree of sections they are granted on, and the labels, sorting and categories used to
 * show them. getTemplates joins the fixed "section" templates with one attribute-modification
 * template per restricted-access attribute of the section and plan data types. The tree starts
 * from the module's section manager as input, and SectionsContentProvider walks it through parent
 * and child sections while also labelling each node. getCategory files each template under a plans
 * or a folder category and caches the category objects, so repeated calls hand back the same
 * instance.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.groups;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.permissions.AllAttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.FramePermissionDefinitions;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;

public class SectionsPermissionsGroup implements IProjectPermissionsGroup {

	/**
	 * Category objects keyed by their id, "sections.plans" or "sections.sections", filled lazily
	 * by the private getCategory.
	 */
	private final Map categories = new HashMap();

	public String getName() {
		return Messages.getString("SectionsPermissionsGroup.Folders_1");//$NON-NLS-1$
	}

	public String getDescription() {
		return Messages.getString("SectionsPermissionsGroup.Allow_operations_on_plans_in_the_selected_folder_2");//$NON-NLS-1$
	}

	public Collection getTemplates(final IFrameProjectAgent projectAgent) {
		// The shared template list is copied into a new ArrayList, so the additions below go into
		// this list and not into the collection that FramePermissionDefinitions returns.
		final Collection templates = new ArrayList(FramePermissionDefinitions.getPermissionTemplates("section")); //$NON-NLS-1$
		// Result order is the fixed section templates, then the section attribute templates, then
		// the plan attribute templates.
		templates.addAll(getAttributeTemplatesForSections(projectAgent));
		templates.addAll(getAttributeTemplatesForPlans(projectAgent));
		return templates;
	}

	private Collection getAttributeTemplatesForSections(final IFrameProjectAgent projectAgent) {
		final Collection attributeTypes = new ArrayList();
		attributeTypes.addAll(FrameDataTypes.getDataType("com.velrevia.cockpit.section").getAttributeTypes(projectAgent)); //$NON-NLS-1$

		final Collection templates = new ArrayList();
		final Iterator it = attributeTypes.iterator();
		while (it.hasNext()) {
			final IAttributeType element = (IAttributeType) it.next();
			// Only attributes with restricted access get a permission template; all other
			// attributes are skipped.
			if (element.restrictedAccess()) {
				templates.add(getAttributePermissionTemplate(projectAgent, element));
			}
		}

		return templates;
	}

	private Collection getAttributeTemplatesForPlans(final IFrameProjectAgent projectAgent) {
		final Collection attributeTypes = new ArrayList();
		// Same filtering as for sections, but it reads the attribute types of the plan data type.
		attributeTypes.addAll(FrameDataTypes.getDataType("com.velrevia.cockpit.plan").getAttributeTypes(projectAgent)); //$NON-NLS-1$

		final Collection templates = new ArrayList();
		final Iterator it = attributeTypes.iterator();
		while (it.hasNext()) {
			final IAttributeType element = (IAttributeType) it.next();
			if (element.restrictedAccess()) {
				templates.add(getAttributePermissionTemplate(projectAgent, element));
			}
		}

		return templates;
	}

	private static CockpitPermissionTemplate getAttributePermissionTemplate(final IFrameProjectAgent projectAgent, final IAttributeType attributeType) {
		// The operand type "section" is passed for plan attributes as well as for section
		// attributes, so both kinds of template are granted on a folder.
		final AttributeModificationPermissionTemplate template = projectAgent.getFrameUserDefinedAttributeTypesManager()
				.getPermissionsTemplate(attributeType, "section"); //$NON-NLS-1$
		return template;
	}

	public ILabelProvider getTemplatesLabelProvider(final IFrameProjectAgent projectAgent) {
		// Built once per call and captured by the returned provider, which uses it only as a
		// fallback.
		final PermissionsForAttributesModifyingLabelProvider attrModPermissionsLabelProvider = new PermissionsForAttributesModifyingLabelProvider(projectAgent);

		return new ILabelProvider() {

			public String getText(final Object element) {
				assert element instanceof CockpitPermissionTemplate : "invalid element type " + element.getClass(); //$NON-NLS-1$
				final CockpitPermissionTemplate p = (CockpitPermissionTemplate) element;
				String name = p.getPermissionName();
				// When a template has no permission name, the attribute-modification label
				// provider supplies its text instead.
				if (name == null) {
					name = attrModPermissionsLabelProvider.getText(p);
				}
				return name;
			}

			public Image getImage(final Object element) {
				return null;
			}

			public void addListener(final ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(final Object element, final String property) {
				return false;
			}

			public void removeListener(final ILabelProviderListener listener) {
			}
		};
	}

	public Object getTreeViewerInput(final IModuleProjectAgent projectAgent) {
		// The section manager becomes the tree input; SectionsContentProvider.getElements ignores
		// this argument and fetches the root section from the project.
		return projectAgent.getModuleSectionManager();
	}

	public IPermissionOperandTreeContentProvider getTreeContentProvider(final IModuleProjectAgent projectAgent) {
		// Each call returns a new instance, so the content provider and the label provider below
		// keep separate cached folder images and each disposes only its own.
		return new SectionsContentProvider(projectAgent);
	}

	public ILabelProvider getTreeLabelProvider(final IModuleProjectAgent projectAgent) {
		return new SectionsContentProvider(projectAgent);
	}

	public ViewerSorter getTreeSorter() {
		return new ViewerSorter() {

			@Override
			public int compare(final Viewer viewer, final Object e1, final Object e2) {
				// Two sections compare by name, ignoring case, so "alpha" sorts before "Beta"; any
				// pair that includes a non-section uses the default ViewerSorter ordering.
				if (e1 instanceof ISection && e2 instanceof ISection) {
					final ISection s1 = (ISection) e1;
					final ISection s2 = (ISection) e2;
					return s1.getSectionName().compareToIgnoreCase(s2.getSectionName());
				} else {
					return super.compare(viewer, e1, e2);
				}
			}
		};
	}

	public int getPositionInDialog() {
		return 1;
	}

	public IPermissionTemplateCategory getCategory(final IFrameProjectAgent projectAgent, final CockpitPermissionTemplate template) {
		// The empty string stands in when the template is neither attribute kind, so the equals
		// check below can run without a null test.
		String operandForModAttributes = ""; //$NON-NLS-1$
		if (template instanceof AllAttributeModificationPermissionTemplate) {
			final AllAttributeModificationPermissionTemplate attrModPermTemp = (AllAttributeModificationPermissionTemplate) template;
			operandForModAttributes = attrModPermTemp.getCockpitDataTypeID();
		} else if (template instanceof AttributeModificationPermissionTemplate) {
			final AttributeModificationPermissionTemplate attrModPermTemp = (AttributeModificationPermissionTemplate) template;
			operandForModAttributes = attrModPermTemp.getCockpitDataTypeID();
		}

		// For example, the operation "editPlan" or "deletePlan", or an attribute template whose
		// data type is com.velrevia.cockpit.plan, lands in the plans category; a section attribute
		// template or any other operation lands in the folder category.
		if (template.getOperation().equals("editPlan") //$NON-NLS-1$
				|| template.getOperation().equals("deletePlan") || operandForModAttributes.equals("com.velrevia.cockpit.plan")) { //$NON-NLS-1$ //$NON-NLS-2$
			return getCategory("sections.plans", Messages.getString("SectionsPermissionsGroup.plans")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return getCategory("sections.sections", Messages.getString("SectionsPermissionsGroup.folder")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private IPermissionTemplateCategory getCategory(final String id, final String displayName) {
		IPermissionTemplateCategory category = (IPermissionTemplateCategory) this.categories.get(id);

		// Only the first request for an id creates the category; later requests return the cached
		// one, keeping the display name given the first time.
		if (category == null) {
			category = new IPermissionTemplateCategory() {

				public String getID() {
					return id;
				}

				public String getDisplayName() {
					return displayName;
				}
			};

			this.categories.put(id, category);
		}

		return category;
	}

	public boolean definesAttributePermissionsFor(final ICockpitDataType dataType) {
		// Returns true only for the plan and section data types, the two types whose attribute
		// templates getTemplates adds.
		if (!dataType.equals(FrameDataTypes.getDataType("com.velrevia.cockpit.plan"))) { //$NON-NLS-1$
			if (!dataType.equals(FrameDataTypes.getDataType("com.velrevia.cockpit.section"))) { //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	/**
	 * Acts as both tree content provider and label provider for sections; every operand is cast to
	 * ISection, so only sections may be passed in.
	 */
	private static class SectionsContentProvider implements IPermissionOperandTreeContentProvider, ILabelProvider {

		private final IModuleProjectAgent project;

		public SectionsContentProvider(final IModuleProjectAgent p_project) {
			this.project = p_project;
		}

		public IPermissionOperand[] getElements(final Object inputElement) {
			// The tree always has exactly one top-level node, the root section.
			final IPermissionOperand[] elements = new IPermissionOperand[1];
			elements[0] = this.project.getModuleSectionManager().getRootSection();
			return elements;
		}

		public boolean hasChildren(final IPermissionOperand element) {
			final ISection section = (ISection) element;
			// A section counts as having children when the manager's child list for it is
			// non-empty.
			return !this.project.getModuleSectionManager().getChildSections(section).isEmpty();
		}

		public IPermissionOperand[] getChildren(final IPermissionOperand parentElement) {
			final ISection parentSection = (ISection) parentElement;
			final Collection children = this.project.getModuleSectionManager().getChildSections(parentSection);
			final IPermissionOperand[] childrenArray = new IPermissionOperand[children.size()];
			// The array is sized to the collection, so toArray fills it in place and the same
			// array is returned.
			children.toArray(childrenArray);
			return childrenArray;
		}

		public IPermissionOperand getParent(final IPermissionOperand element) {
			final ISection childSection = (ISection) element;
			return this.project.getModuleSectionManager().getParentSection(childSection);
		}

		public IPermissionOperand getTreeRootNode() {
			return null;
		}

		/**
		 * Created on the first getImage call and shared by every node; dispose releases it.
		 */
		private Image folderImage = null;

		public Image getImage(final Object element) {
			if (this.folderImage == null) {
				this.folderImage = FramePlugin.getImageDescriptor("Section.gif").createImage(); //$NON-NLS-1$
			}
			return this.folderImage;
		}

		public String getText(final Object element) {
			final ISection section = (ISection) element;
			// The root section shows a localized label rather than its own name.
			if (section.isRootSection()) {
				return Messages.getString("SectionsPermissionsGroup.Root_section_1"); //$NON-NLS-1$
			} else {
				return section.getSectionName();
			}
		}

		public void dispose() {
			if (this.folderImage != null) {
				this.folderImage.dispose();
				// Cleared after disposing so a repeated dispose does nothing, and a later getImage
				// creates a fresh image instead of returning the disposed one.
				this.folderImage = null;
			}
		}

		public void addListener(final ILabelProviderListener listener) {
		}

		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		public void removeListener(final ILabelProviderListener listener) {
		}
	}
}
