/*
 * Builds the permission templates that a generic module offers for a project, derives them from
 * the object and relation types in the module specification, and feeds them to the permission
 * dialog. computePermissionDataCacheContent walks every object type. Hierarchy types get
 * create-child, edit-item, link-contribution, all-attribute and per-attribute templates for each
 * operand type found by retrievePermissionOperandTypesForObjectType. Other types with permission
 * management get one administrate-type template on the general root node. The result sits in a
 * single PermissionDataCache that every query reads through getFilledPermissionDataCache; it is
 * rebuilt when another project UID asks, or after clearPermissionTemplatesCache. The nested tree
 * and label providers use that cache to show and label operand nodes and templates.
 */
package com.velrevia.cockpit.genericmodule.client.core.permissions;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.permissions.AllAttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationType;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionTemplateProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.ModulePermissionTemplate;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.PermissionOperationDescription;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.java.collectionmaps.MapMap;

import de.welreren.lib.resources.IIconResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * Template provider for one module: it keeps the module ID and specification, and computes all
 * derived template data lazily into currentCacheContents.
 */
public class PermissionTemplateProvider extends AbstractPermissionTemplateProvider {
	
	/**
	 * Read once when the class is initialised, so the prefix stays the same for the life of the
	 * class even if the default locale later changes.
	 */
	private static final String PERMISSION_DIALOG_TAB_DESCRIPTION_PREFIX = Messages.getString("Permissions.TabDescription.Prefix"); //$NON-NLS-1$

	/**
	 * Short module ID. It is used for data type IDs, type descriptions and icons; the tree content
	 * provider instead gets the full ID from ModuleIdentification.
	 */
	private final String moduleID;
	/**
	 * Source of the object types, relation types, module name and icon that all templates and
	 * labels are derived from.
	 */
	private final ModuleSpecification moduleSpecification;

	/**
	 * The superclass receives the module's GMDataTypesHelper, which the inherited
	 * attribute-template helpers can draw on.
	 */
	public PermissionTemplateProvider(final String p_moduleID, final ModuleSpecification moduleSpecification) {
		super(GMDataTypesHelper.getDefault(p_moduleID));
		this.moduleID = p_moduleID;
		this.moduleSpecification = moduleSpecification;
	}
	
	/**
	 * Snapshot of everything computed for one project. The constructor wraps the given collections
	 * in unmodifiable views and builds the operand-type/operation index from the template list, so
	 * a cache object does not change after construction.
	 */
	private static class PermissionDataCache {

		/**
		 * UID of the project this snapshot was computed for; getFilledPermissionDataCache compares
		 * it to decide whether to recompute.
		 */
		public final String projectUID;

		/**
		 * Every template in creation order, which follows the object types in the specification;
		 * getTemplates returns this list as is.
		 */
		public final List<ModulePermissionTemplate> allPermissionTemplates;
		// [operand type] -> [operation type] -> [templates]
		public final MapMap<String, String, Collection<ModulePermissionTemplate>> allPermissionTemplates_index_OperandType_Operation;
        /**
         * Operand types used by create-child and edit-item templates. The tree filter keeps only
         * model items whose type ID is in this set, or that have such descendants; the general
         * root's operand type is never added.
         */
        public final Set<String> allPermissionOperandTypes;

		/**
		 * Category per template. Templates of one hierarchy type share one category object, and
		 * administrate-type templates are stored with a null category.
		 */
		public final Map<ModulePermissionTemplate, IPermissionTemplateCategory> map_template_category;
		/**
		 * True once at least one administrate-type template exists; it decides whether the general
		 * root node is shown.
		 */
		public final boolean hasGeneralPermissions;
		/**
		 * True once a hierarchy type produced at least one create-child or edit-item template; it
		 * decides whether the tree root node is shown.
		 */
		public final boolean hasTreePermissions;
		
		public PermissionDataCache(
				String projectUID,
				List<ModulePermissionTemplate> allPermissionTemplates,
                Set<String> allPermissionOperandTypes,
				Map<ModulePermissionTemplate, IPermissionTemplateCategory> map_template_category,
				boolean hasGeneralPermissions,
				boolean hasTreePermissions
				) {
			this.projectUID = projectUID;
			// Wrapping does not copy, so the list passed in must not be changed afterwards; the
			// compute method creates a fresh one per call and drops its own reference.
			this.allPermissionTemplates = Collections.unmodifiableList(allPermissionTemplates);
			this.allPermissionTemplates_index_OperandType_Operation = new MapMap<String, String, Collection<ModulePermissionTemplate>>();
			// Groups templates by (operand type, operation), keeping creation order inside each
			// bucket; isTemplateDefined then only scans one bucket instead of the whole list.
			for (ModulePermissionTemplate template : allPermissionTemplates) {
				Collection<ModulePermissionTemplate> templates = allPermissionTemplates_index_OperandType_Operation.get(template.getOperandType(), template.getOperation());
				// The first template for a pair creates its bucket; later templates with the same
				// pair share it, for example one edit-item template and its attribute templates
				// when they report the same operation.
				if (templates == null) {
					templates = new ArrayList<ModulePermissionTemplate>();
					allPermissionTemplates_index_OperandType_Operation.put(template.getOperandType(), template.getOperation(), templates);
				}
				templates.add(template);
			}
			this.allPermissionOperandTypes = Collections.unmodifiableSet(allPermissionOperandTypes);
			this.map_template_category = Collections.unmodifiableMap(map_template_category);
			this.hasGeneralPermissions = hasGeneralPermissions;
			this.hasTreePermissions = hasTreePermissions;
		}
		
	}

	/**
	 * One-slot cache: alternating between two projects recomputes each time, and null means
	 * nothing has been computed yet.
	 */
	private PermissionDataCache currentCacheContents = null;
	
	/**
	 * Returns the cached snapshot if it belongs to the agent's project, otherwise computes a new
	 * one and replaces the old one.
	 */
	private PermissionDataCache getFilledPermissionDataCache(IModuleProjectAgent projectAgent) {
		if (currentCacheContents == null || !currentCacheContents.projectUID.equals(projectAgent.getProjectUID())) {
			currentCacheContents = computePermissionDataCacheContent(projectAgent);
		}
		return currentCacheContents;
	}
	
	/**
	 * The next query of any kind rebuilds all templates from the specification and the project.
	 */
	public void clearPermissionTemplatesCache() {
		currentCacheContents = null;
	}
	
	/**
	 * Pass over all object types that collects templates, operand types and categories, then
	 * freezes them into a PermissionDataCache for the agent's project. Flags start false and
	 * become true only when a matching template is added.
	 */
	private PermissionDataCache computePermissionDataCacheContent(IModuleProjectAgent projectAgent) {
		// Fetched once per computation and used to map each relation type ID to its link type ID
		// for link-contribution templates.
		final GMLinkTypeHelper_Shared gmLinkTypeHelper_Shared = GMLinkTypeHelper_Shared.getDefault(this.moduleID);

		final List<ModulePermissionTemplate> allPermissionTemplates = new ArrayList<ModulePermissionTemplate>();
        final Set<String> allPermissionOperandTypes = new HashSet<String>();

		final Map<ModulePermissionTemplate, IPermissionTemplateCategory> map_template_category = new HashMap<ModulePermissionTemplate, IPermissionTemplateCategory>();

		boolean hasGeneralPermissions = false;
		boolean hasTreePermissions = false;
		
		final Iterator<ObjectType> objectTypeIt = this.moduleSpecification.getModuleDataSpecification().getObjectTypeList().iterator();
		while (objectTypeIt.hasNext()) {
			final ObjectType objectType = objectTypeIt.next();
			
			// Hierarchy types are fully handled in this branch and skipped by the continue below,
			// so they never receive an administrate-type template, even when permission management
			// is enabled on them.
			if (ClientDataFactory_TypesHelper.isHierarchyType(objectType)) {
				// Frame-side type description. The all-attribute template and the per-attribute
				// templates of this type are built from it.
				final ModuleDataTypeDescriptionForFrame dataTypeDescriptionForFrame = GenericModuleDataTypeDescription.getTypeDescription(moduleID, objectType).getModuleDataTypeDescriptionForFrame();
				
                // One category object per hierarchy type, shared by every template of that type;
                // getCategory returns it for grouping in the dialog.
                final IPermissionTemplateCategory permissionTemplateCategory = getPermissionCategory(objectType);

                final Set<String> permissionOperandTypes_Create = new HashSet<String>();
				final Set<String> permissionOperandTypes_Edit = new HashSet<String>();
				// Starts the operand-type search with an empty set of visited types and
				// recursiveCall false, so parents count as create-child targets only for this
				// top-level type. Note the argument order: edit set first, then create set.
				retrievePermissionOperandTypesForObjectType(objectType, permissionOperandTypes_Edit, permissionOperandTypes_Create, new HashSet<String>(), false);

				// One create-child template per operand type. With operand type "hierarchyroot"
				// the template is tied to TREE_ROOT_NODE, otherwise its operand is null and only
				// the operand type identifies it.
				for (String permissionOperandType : permissionOperandTypes_Create) {
					allPermissionOperandTypes.add(permissionOperandType);

					final ModulePermissionTemplate template = new ModulePermissionTemplate(
							PermissionConstants.getOperationType_CreateChild(objectType.getObjectTypeID()), 
							Arrays.asList(
									new PermissionOperationDescription[] {
											new PermissionOperationDescription("Create", ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID())) //$NON-NLS-1$
							}),
							permissionOperandType, 
							permissionOperandType.equals("hierarchyroot") ? PermissionConstants.TREE_ROOT_NODE : null //$NON-NLS-1$
					);
					allPermissionTemplates.add(template);					
					map_template_category.put(template, permissionTemplateCategory);
					// Set only inside the loop, so a hierarchy type with no operand types leaves
					// the tree root hidden.
					hasTreePermissions = true;
				}

				// For each editable operand type, this adds an edit-item template (Modify and
				// Delete), link-contribution templates based on it, one all-attribute template and
				// the per-attribute templates.
				for (String permissionOperandType : permissionOperandTypes_Edit) {
                    allPermissionOperandTypes.add(permissionOperandType);

					final ModulePermissionTemplate editItemTemplate = new ModulePermissionTemplate(
							PermissionConstants.getOperationType_EditItem(objectType.getObjectTypeID()),
							Arrays.asList(
									new PermissionOperationDescription[] {
											new PermissionOperationDescription("Modify", ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID())), //$NON-NLS-1$
											new PermissionOperationDescription("Delete", ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID())) //$NON-NLS-1$
							}),
							permissionOperandType, 
							permissionOperandType.equals("hierarchyroot") ? PermissionConstants.TREE_ROOT_NODE : null //$NON-NLS-1$
					);
					allPermissionTemplates.add(editItemTemplate);
					map_template_category.put(editItemTemplate, permissionTemplateCategory);
					
					// link contribution templates for every relation the object type participates in, based on the edit item template
					
					for(ModuleDataRelationType mdRelationType : this.moduleSpecification.getModuleDataSpecification().getRelationTypeListOfType(ModuleDataRelationType.class)){
						
						// Both participants are checked, so a type on both sides of one relation
						// gets two link templates, one per contribution ID.
						final List<MDRelationParticipant> mdRelationParticipantList = mdRelationType.getMDRelationParticipantList();
						
						for(MDRelationParticipant mdRelationParticipant: mdRelationParticipantList){
							if(objectType.getID().equals(mdRelationParticipant.getObjectTypeIDOfParticipant())){
							
								// Participant index 1 maps to contribution "0", and any other
								// index maps to "1"; for example a participant with index 2 yields
								// "1". TemplateLabelProvider parses this ID back to an int.
								final int relationContributionIndex = (mdRelationParticipant.getIndex() == 1) ? 0 : 1;
								final String relationContributionId = Integer.toString(relationContributionIndex);
								
								// Keeps the edit-item template as its base and uses the same
								// operand type and operand, so link rights are offered for exactly
								// the nodes where edit rights are.
								final LinkContributionPermissionTemplate linktemplate = new LinkContributionPermissionTemplate (
										mdRelationType.getRelationTypeID(), 
										gmLinkTypeHelper_Shared.getRelationLinkTypeID(mdRelationType.getRelationTypeID()),
										relationContributionId,
										permissionOperandType, 																// => OperandType
										permissionOperandType.equals("hierarchyroot") ? PermissionConstants.TREE_ROOT_NODE : null,	// => Operand //$NON-NLS-1$
										editItemTemplate
								);
				
								allPermissionTemplates.add(linktemplate);
								map_template_category.put(linktemplate, permissionTemplateCategory);

							}
						}
						
					}

					// Wraps the frame's all-attribute template for this type and operand type. Its
					// description uses the frame's cockpit data type ID, not the module-local data
					// type ID used above.
					final ModulePermissionTemplate template = new ModulePermissionTemplate(
							AllAttributeModificationPermissionTemplate.getAllAttrTemplate(
									dataTypeDescriptionForFrame,
									permissionOperandType, true,
									permissionOperandType.equals("hierarchyroot") ? PermissionConstants.TREE_ROOT_NODE : null //$NON-NLS-1$
							), 
							Arrays.asList(
									new PermissionOperationDescription[] {
											new PermissionOperationDescription("ModifyAllAttributes", dataTypeDescriptionForFrame.getCockpitDataTypeID()) //$NON-NLS-1$
							})
					);
					allPermissionTemplates.add(template);
					map_template_category.put(template, permissionTemplateCategory);
					
					// Per-attribute templates come from the superclass helper; each one is added
					// to the list and then given this type's category in the loop below.
					final Collection<ModulePermissionTemplate> templates = getAttributeModificationTemplates(projectAgent, dataTypeDescriptionForFrame, permissionOperandType);
					allPermissionTemplates.addAll(templates);
					
					for (ModulePermissionTemplate attributeTemplate : templates) {
						map_template_category.put(attributeTemplate, permissionTemplateCategory);
					}
					
					hasTreePermissions = true;
				}
				continue;
			}

			// Define Administrate Type Permission
			if (objectType.getPermissionManagement() != null && (objectType.getPermissionManagement().isEnabledViaOwnObjects() || objectType.getPermissionManagement().isEnabledViaAncestorObjects())) {
				// For a non-hierarchy type with permission management, there is one template
				// covering Create, Modify and Delete, bound to GENERAL_ROOT_NODE. Its operand type
				// is not added to allPermissionOperandTypes.
				final ModulePermissionTemplate template = new ModulePermissionTemplate(
						PermissionConstants.getOperationType_AdministrateType(objectType.getObjectTypeID()),
						Arrays.asList(
								new PermissionOperationDescription[] {
										new PermissionOperationDescription("Create", ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID())), //$NON-NLS-1$
										new PermissionOperationDescription("Modify", ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID())), //$NON-NLS-1$
										new PermissionOperationDescription("Delete", ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID())) //$NON-NLS-1$
						}),
						PermissionConstants.GENERAL_ROOT_NODE.getPermissionOperandType(),
						PermissionConstants.GENERAL_ROOT_NODE
				);
				allPermissionTemplates.add(template);
				// The null category marks general templates, so getCategory returns null for them.
				map_template_category.put(template, null);
				hasGeneralPermissions = true;
			}
		}

		// The project UID is read again here and becomes the cache key that
		// getFilledPermissionDataCache checks.
		return new PermissionDataCache(projectAgent.getProjectUID(), allPermissionTemplates, allPermissionOperandTypes, map_template_category, hasGeneralPermissions, hasTreePermissions);
	}
	

	/**
	 * Fills the two sets with operand types (data type IDs or "hierarchyroot") on whose nodes
	 * permissions for objectType may be granted. Example: B has parent A and is enabled only via
	 * ancestors; A is enabled via own objects and has parent "hierarchyroot". Calling for B
	 * recurses into A with recursiveCall true, which puts A's data type ID into both Edit and
	 * Create. A's "hierarchyroot" parent is added only if A is also enabled via ancestors.
	 */
	private void retrievePermissionOperandTypesForObjectType(ObjectType objectType, final Set<String> permissionOperandTypes_Edit, final Set<String> permissionOperandTypes_Create, final Set<String> consideredTypes, boolean recursiveCall) {
		// Marked before any recursion, so a cycle in the parent graph or a parent reached twice is
		// visited only once.
		consideredTypes.add(objectType.getObjectTypeID());
		
		// Permissions can be assigned to objects of the same type
		if (objectType.getPermissionManagement() != null && objectType.getPermissionManagement().isEnabledViaOwnObjects()) {
			// Own-object enabling makes the type itself an edit operand type, and this holds in
			// recursive calls too, so an enabled ancestor type becomes an edit operand type for
			// its descendant.
			permissionOperandTypes_Edit.add(ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID()));
			
			if (!recursiveCall) {
				// At top level, child creation is granted on the parents: each real parent type's
				// data type ID, or "hierarchyroot"; "noparent" entries add nothing.
				final Iterator<ParentType> parentTypeIt = objectType.getParentTypeList().iterator();
				while (parentTypeIt.hasNext()) {
					final ParentType parentType = parentTypeIt.next();
					final String parentObjectTypeID = parentType.getParentObjectTypeID();

					if (parentObjectTypeID.equals("hierarchyroot")) { //$NON-NLS-1$
						permissionOperandTypes_Create.add("hierarchyroot"); //$NON-NLS-1$
					}
					else if (!parentObjectTypeID.equals("noparent")) { //$NON-NLS-1$
						permissionOperandTypes_Create.add(ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, parentObjectTypeID));
					}
				}
			}
			else {
				// In recursive calls, permissions can be assigned to objects of the same type (to allow the creation of child objects)
				permissionOperandTypes_Create.add(ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectType.getObjectTypeID()));
			}
		}

		// Ancestor enabling passes the search upward. A "hierarchyroot" parent adds the tree root
		// to both sets, and every other real parent is searched recursively with recursiveCall
		// true.
		if (objectType.getPermissionManagement() != null && objectType.getPermissionManagement().isEnabledViaAncestorObjects()) {
			final Iterator<ParentType> parentTypeIt = objectType.getParentTypeList().iterator();
			while (parentTypeIt.hasNext()) {
				final ParentType parentType = parentTypeIt.next();
				final String parentObjectTypeID = parentType.getParentObjectTypeID();
				
				if (parentObjectTypeID.equals("hierarchyroot")) { //$NON-NLS-1$
					permissionOperandTypes_Edit.add("hierarchyroot"); //$NON-NLS-1$
					permissionOperandTypes_Create.add("hierarchyroot"); //$NON-NLS-1$
				}
				else if (!parentObjectTypeID.equals("noparent")) { //$NON-NLS-1$
					if (!consideredTypes.contains(parentObjectTypeID)) {
						// Parent lookup uses the raw object type ID, which matches what
						// consideredTypes holds; the data type ID form is only used for entries in
						// the result sets.
						final ObjectType parentObjectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(parentObjectTypeID);
						retrievePermissionOperandTypesForObjectType(parentObjectType, permissionOperandTypes_Edit, permissionOperandTypes_Create, consideredTypes, true);
					}
				}
			}
		}
	}


	/**
	 * Tab name: the module data name resolved through LabelProvider for the current default locale
	 * on every call.
	 */
	public String getName() {
		LabelProvider lp = new LabelProvider(this.moduleSpecification.getModuleDataName());
		return lp.getLabel(Locale.getDefault());
	}

	/**
	 * Same label as getName, prefixed with the text read once into the static constant.
	 */
	public String getDescription() {
		LabelProvider lp = new LabelProvider(this.moduleSpecification.getModuleDataName());
		return PermissionTemplateProvider.PERMISSION_DIALOG_TAB_DESCRIPTION_PREFIX + lp.getLabel(Locale.getDefault());
	}

	/**
	 * Triggers the cache computation if needed; false means neither a general nor a tree node
	 * would be shown.
	 */
	public boolean areAnyPermissionsDefined(IModuleProjectAgent projectAgent) {
		final PermissionDataCache cache = getFilledPermissionDataCache(projectAgent);
		return cache.hasGeneralPermissions || cache.hasTreePermissions;
	}

	
	/**
	 * Returns the unmodifiable list held by the cache, so callers cannot add templates, and later
	 * recomputation does not change a list already handed out.
	 */
	public Collection<ModulePermissionTemplate> getTemplates(IFrameProjectAgent projectAgent) {
		final PermissionDataCache cache = getFilledPermissionDataCache(projectAgent);
		return cache.allPermissionTemplates;
	}


	/**
	 * True if some template has the operand's type, operationTypeID and a matching second
	 * operation. For example, a null operationTypeID2 matches only templates whose getOperation2()
	 * is null, while a non-null value must be equal to it. A missing bucket means false.
	 */
	public boolean isTemplateDefined(IModuleProjectAgent projectAgent, IPermissionOperand permissionOperand, String operationTypeID, String operationTypeID2) {
		final PermissionDataCache cache = getFilledPermissionDataCache(projectAgent);
		final Collection<ModulePermissionTemplate> templates = cache.allPermissionTemplates_index_OperandType_Operation.get(permissionOperand.getPermissionOperandType(), operationTypeID);
		if (templates != null) {
			Iterator iterator = templates.iterator();
			while (iterator.hasNext()) {
				ModulePermissionTemplate template = (ModulePermissionTemplate)iterator.next();
				
				if ((template.getOperation2() == null && operationTypeID2 == null) || (template.getOperation2() != null && template.getOperation2().equals(operationTypeID2))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A new label provider on each call, built with the short module ID and this agent.
	 */
	public ILabelProvider getTemplatesLabelProvider(IFrameProjectAgent projectAgent) {
		return new TemplateLabelProvider(this.moduleID, this.moduleSpecification, projectAgent);
	}

	
	//
	// Modulespecific tree
	//
	public Object getTreeViewerInput(IModuleProjectAgent projectAgent) {
		// The provider itself serves as input; the content provider's getElements ignores its
		// argument and reads the cache instead.
		return this;
	}
	
	
	/**
	 * Uses the full module ID, unlike the label providers, which get the short one.
	 */
	@Override
	public IPermissionOperandTreeContentProvider getTreeContentProvider(IModuleProjectAgent projectAgent) {
		return new TreeContentProvider(ModuleIdentification.getFullModuleID(this.moduleID), projectAgent);
	}

	/**
	 * Non-static so that it can read the outer provider's cache for its own project agent, which
	 * is supplied through the superclass.
	 */
	private class TreeContentProvider extends AbstractTreeContentProvider {

		public TreeContentProvider(String p_fullModuleID, IModuleProjectAgent p_projectAgent) {
			super(p_projectAgent, p_fullModuleID);
		}

		/**
		 * Every use goes through the outer cache, so after clearPermissionTemplatesCache or a
		 * project change the tree works on freshly computed data.
		 */
		private PermissionDataCache getFilledPermissionDataCache() {
			return PermissionTemplateProvider.this.getFilledPermissionDataCache(getProjectAgent());
		}
		
		/**
		 * Top-level nodes: general root first, then tree root, each only if its flag is set; an
		 * empty array when neither flag is set.
		 */
		public IPermissionOperand[] getElements(Object input) {
			IPermissionOperand[] permissionOperands;
			if (getFilledPermissionDataCache().hasGeneralPermissions) {
				if (getFilledPermissionDataCache().hasTreePermissions) {
					permissionOperands = new IPermissionOperand[] {PermissionConstants.GENERAL_ROOT_NODE, PermissionConstants.TREE_ROOT_NODE};
				}
				else {
					permissionOperands = new IPermissionOperand[] {PermissionConstants.GENERAL_ROOT_NODE};
				}
			}
			else if (getFilledPermissionDataCache().hasTreePermissions) {
				permissionOperands = new IPermissionOperand[] {PermissionConstants.TREE_ROOT_NODE};
			}
			else {
				permissionOperands = new IPermissionOperand[] {};
			}
			return permissionOperands;
		}
		
		/**
		 * Uses the same filtered lists as getChildren, so a node shows an expand arrow only if
		 * getChildren would return something.
		 */
		public boolean hasChildren(IPermissionOperand element) {
			boolean hasChildren;
			if(element == PermissionConstants.GENERAL_ROOT_NODE){
				hasChildren = false;
			} else if (element == PermissionConstants.TREE_ROOT_NODE){
				// The filter removes entries in place through Iterator.remove, so the collections
				// returned by the model controller must allow removal.
				final Collection<IModuleData> rootItems = getModelController().getAllRootItems();
                filterItemsForPermissionOperands(rootItems);
				hasChildren = !rootItems.isEmpty();
			} else if(element instanceof GenericModuleData){
				final Collection<IModuleData> childItems = getModelController().getChildren((GenericModuleData)element);
                filterItemsForPermissionOperands(childItems);
				hasChildren = !(childItems.isEmpty());
			} else {
				hasChildren = false;
			}
			return hasChildren;
		}

		/**
		 * GENERAL_ROOT_NODE never has children; the tree root lists filtered root items, and each
		 * module item lists its filtered children.
		 */
		public IPermissionOperand[] getChildren(IPermissionOperand element) {
			Collection<IModuleData> children;
			if(element == PermissionConstants.GENERAL_ROOT_NODE){
				children = Collections.emptySet();
			} else if (element == PermissionConstants.TREE_ROOT_NODE){
				final Collection<IModuleData> rootItems = getModelController().getAllRootItems();
                filterItemsForPermissionOperands(rootItems);
				children = rootItems;
			} else if(element instanceof GenericModuleData){
				final Collection<IModuleData> childItems = getModelController().getChildren((GenericModuleData)element);
                filterItemsForPermissionOperands(childItems);
				children = childItems;
			} else {
				children = Collections.emptySet();
			}
			// Sized from the filtered collection so that toArray fills the given array.
			IPermissionOperand[] childrenArray = new IPermissionOperand[children.size()];
			children.toArray(childrenArray);
			
			return childrenArray;
		}


		/**
		 * Inverse of getChildren: the two root nodes have no parent, and a module item without a
		 * model parent hangs under TREE_ROOT_NODE, where getChildren lists the root items.
		 */
		@Override
		public IPermissionOperand getParent(IPermissionOperand element) {
            IPermissionOperand parent;
            if (element == PermissionConstants.GENERAL_ROOT_NODE || element == PermissionConstants.TREE_ROOT_NODE) {
                parent = null;
            }
            else if (element instanceof GenericModuleData) {
                parent = (IPermissionOperand)getModelController().getParent((GenericModuleData)element);
                if (parent == null) {
                    parent = PermissionConstants.TREE_ROOT_NODE;
                }
			} else {
                parent = null;
            }
			return parent;
		}
		
        /**
         * Keeps an item if its type ID is an operand type, or if any descendant survives the same
         * test recursively. Example: a folder of non-operand type holding one operand-type item is
         * kept, and a folder holding only non-operand items is removed.
         */
        private void filterItemsForPermissionOperands(Collection<IModuleData> items) {
            Iterator<IModuleData> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                IModuleData item = itemIterator.next();
                
                if (!getFilledPermissionDataCache().allPermissionOperandTypes.contains(item.getTypeID())) {
                    // the item is no permission operand
                    // check potential children, recursively
                    
                    Collection<IModuleData> children = getModelController().getChildren(item);
                    // Filters the child list in place. Only its emptiness matters here; the
                    // filtered list itself is discarded.
                    filterItemsForPermissionOperands(children);
                    if (children.isEmpty()) {
                        // if there are no (recursive) children, remove the item from the list
                        itemIterator.remove();
                    }
                }
            }
        }
		
		
		/**
		 * Null when no tree permissions exist, matching getElements, which then omits the tree
		 * root.
		 */
		public IPermissionOperand getTreeRootNode() {
			if (getFilledPermissionDataCache().hasTreePermissions) {
				return PermissionConstants.TREE_ROOT_NODE;
			}
			else {
				return null;
			}
		}

	}



	/**
	 * A new, stateless label provider per call; it does not read the cache or the agent.
	 */
	public ILabelProvider getTreeLabelProvider(IModuleProjectAgent projectAgent) {
		return new TreeLabelProvider(this.moduleID, this.moduleSpecification);
	}

	/**
	 * Labels and icons for tree nodes. The two root constants are matched by identity, module
	 * items by type, and anything else gets a null image and a fixed placeholder text.
	 */
	private static class TreeLabelProvider implements ILabelProvider {

		private final String moduleID;
		private final ModuleSpecification moduleSpecification;
		
		public TreeLabelProvider(String p_moduleID, ModuleSpecification p_moduleSpecification) {
			this.moduleID = p_moduleID;
			this.moduleSpecification = p_moduleSpecification;
		}

		public Image getImage(Object element) {
			if (element == PermissionConstants.GENERAL_ROOT_NODE) {
				// The descriptor registry turns the descriptor into an Image held by the plugin.
				final ImageDescriptor imageDescriptor = GenericModulePlugin.getImageDescriptor("categories.gif"); //$NON-NLS-1$
				return GenericModulePlugin.getDefault().getImageDescriptorRegistry().get(imageDescriptor);
			}
			else if (element == PermissionConstants.TREE_ROOT_NODE) {
				// Tree root icon is the module's own icon from the specification.
				return new IconResource(this.moduleID, this.moduleSpecification.getModuleIcon()).getImage();
			}
			else if (element instanceof GenericModuleData) {
				final GenericModuleData item = (GenericModuleData)element;
				final IIconResource icon = item.getTypeDescription().getTypeIcon();
				// Items whose type has no icon are drawn without an image.
				return (icon != null) ? icon.getImage() : null;
			}
			else {
				return null;
			}
		}

		/**
		 * Root nodes show their operand display names, module items show their display
		 * representation.
		 */
		public String getText(Object element) {
			if (element == PermissionConstants.GENERAL_ROOT_NODE) {
				return PermissionConstants.GENERAL_ROOT_NODE.getPermissionOperandDisplayName();
			}
			else if (element == PermissionConstants.TREE_ROOT_NODE) {
				return PermissionConstants.TREE_ROOT_NODE.getPermissionOperandDisplayName();
			}
			else if (element instanceof GenericModuleData) {
				final GenericModuleData item = (GenericModuleData)element;
				return item.getDisplayRepresentation();
			}
			else {
				return "[no label defined]";  //$NON-NLS-1$
			}
		}

		/**
		 * Labels never change at runtime, so listeners are not kept and no label property triggers
		 * an update.
		 */
		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

	}

	/**
	 * No sorter, so children appear in the order the model controller returns them.
	 */
	public ViewerSorter getTreeSorter() {
		return null;
	}

    
    /**
     * Looks the template up in the cached map. The result is null for administrate-type templates,
     * or for a template that is not in the map.
     */
    public IPermissionTemplateCategory getCategory(IFrameProjectAgent projectAgent, CockpitPermissionTemplate template) {
        PermissionDataCache cache = this.getFilledPermissionDataCache(projectAgent);
        return cache.map_template_category.get(template);
    }

    
	/**
	 * Category keyed by the object type ID. The display name is resolved in the default locale
	 * each time it is asked for, using the type description fetched once here.
	 */
	private IPermissionTemplateCategory getPermissionCategory(final ObjectType objectType) {
		final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, objectType);
		return new IPermissionTemplateCategory() {
			public String getID() {
				return objectType.getObjectTypeID();
			}
			
			public String getDisplayName() {
				return typeDescription.getTypeName(Locale.getDefault());
			}
		};
	}

	
	/**
	 * Turns templates into display text. Branches are tested in order: all-attribute base,
	 * single-attribute base, link contribution, then the operation-ID kinds. A template is
	 * labelled by the first branch it matches.
	 */
	private static class TemplateLabelProvider extends AbstractTemplateLabelProvider {
		private final String moduleID;
        private final ModuleSpecification moduleSpecification;

		
		
		public TemplateLabelProvider(String p_moduleID, ModuleSpecification p_moduleSpecification, IFrameProjectAgent projectAgent) {
			super(projectAgent, GMDataTypesHelper.getDefault(p_moduleID));
			
			this.moduleID = p_moduleID;
			this.moduleSpecification = p_moduleSpecification;
		}

		/**
		 * Templates are shown as text only.
		 */
		public Image getImage(Object element) {
			return null;
		}

		public String getText(Object element) {
			if (!(element instanceof ModulePermissionTemplate)) {
				return null;
			}

			final ModulePermissionTemplate template = (ModulePermissionTemplate)element;
			
			if (template.getBaseTemplate() instanceof AllAttributeModificationPermissionTemplate) {
				return ((AllAttributeModificationPermissionTemplate)template.getBaseTemplate()).getPermissionName();
			}
			else if ((Object)template.getBaseTemplate() instanceof AttributeModificationPermissionTemplate) {
				final AttributeModificationPermissionTemplate attrTemplate = (AttributeModificationPermissionTemplate)(Object)template.getBaseTemplate();
				
				// A label from the superclass takes precedence; the composed attribute text below
				// is only the fallback when it returns null.
				String label = getAttributePermissionTemplateLabel(attrTemplate);
				if (label != null) {
					return label;
				}

				// The template holds a full data type ID; its short form is the object type ID
				// needed for the specification lookup.
				final String objectTypeID = ClientDataFactory_TypesHelper.getShortTypeID(attrTemplate.getCockpitDataTypeID());
				final ObjectType objectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID);
				
				final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, objectType);
				final String objectTypeName = typeDescription.getTypeName(Locale.getDefault());
				
				final String attributeID = attrTemplate.getAttributeTypeUID();
				final Attribute attribute = objectType.getAttribute(attributeID);
				final String attributeName;
				// ID-format attributes get a fixed localised name instead of the type
				// description's attribute name.
				if (attribute instanceof ChildrenIDFormatAttribute) {
					attributeName = Messages.getString("AttributeName.IDFormat");
				}
				else {
					attributeName = typeDescription.getAttributeName(attributeID);
				}
				// Composes, for example, "Title" followed by the infix and "Task", with the
				// attribute name in double quotes.
				return "\"" + attributeName + "\" " + Messages.getString("PermissionTemplateProvider.AttributePermissionInfix") + " " + objectTypeName;
			}
			else if (template instanceof LinkContributionPermissionTemplate) {	
				
				final LinkContributionPermissionTemplate linkContributionPermissionTemplate = (LinkContributionPermissionTemplate) template;
				
				// The relation is found by the short ID stored at construction; only module-data
				// relations produce these templates.
				final RelationType relationType = this.moduleSpecification.getModuleDataSpecification().getRelationType(linkContributionPermissionTemplate.getRelationTypeID_short());
			
				assert relationType instanceof ModuleDataRelationType;
				
				ModuleDataRelationType moduleDataRelationType = (ModuleDataRelationType) relationType;
				
				final String relationTypeNameLocalisationCode = moduleDataRelationType.getRelationTypeName();
				final String relationTypeLabel = new LabelProvider(relationTypeNameLocalisationCode).getLabel(Locale.getDefault());
				
				// Parses the contribution ID ("0" or "1", set when the template was built) back to
				// an int and asks the relation for that participant.
				final MDRelationParticipant mdRelationParticipant = moduleDataRelationType.getMDRelationParticipant(Integer.valueOf(linkContributionPermissionTemplate.getRelationParticipantID()).intValue());
				final String participantRoleNameLocalisationCode = mdRelationParticipant.getParticipantRoleName();
				final String participantRoleLabel = new LabelProvider(participantRoleNameLocalisationCode).getLabel(Locale.getDefault());
				
				final String objectTypeID = mdRelationParticipant.getObjectTypeIDOfParticipant();
				
				final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID));
				
				final String objectTypeLabel = typeDescription.getTypeName(Locale.getDefault());
				
				
				// The object type, relation and role labels fill placeholders 0, 1 and 2 of the
				// localised pattern.
				final String label = NLS.bind(Messages.getString("PermissionTemplateProvider.OperationAdministrateLinkContribution"), new String[] {objectTypeLabel, relationTypeLabel, participantRoleLabel}); 
				
				return label;
				 
				
			}
			
			else {
				// The label starts with a prefix chosen by the kind of operation, and the object
				// type name from the operation ID is then appended. If no kind matches, the prefix
				// stays empty and the text begins with a space.
				String label = ""; //$NON-NLS-1$
				String operationID = template.getOperation();
				if (PermissionConstants.isOperationType_CreateChild(operationID)) {
					label += Messages.getString("PermissionTemplateProvider.OperationCreateChild"); //$NON-NLS-1$
				}
				else if (PermissionConstants.isOperationType_EditItem(operationID)) {
					label += Messages.getString("PermissionTemplateProvider.OperationEditItem"); //$NON-NLS-1$
				}
				else if (PermissionConstants.isOperationType_AdministrateType(operationID)) {
					label += Messages.getString("PermissionTemplateProvider.AdministrateType"); //$NON-NLS-1$
				}
				
				else if (PermissionConstants.isOperationType_AdministrateRelationContribution(operationID)) {
					assert(template instanceof LinkContributionPermissionTemplate);
					assert(false);
				}


				// The object type ID is recovered from the operation ID that PermissionConstants
				// built for create-child, edit-item and administrate-type templates.
				final String objectTypeID = PermissionConstants.getObjectTypeIDForOperationType(operationID);
				final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID));
				label += " " + typeDescription.getTypeName(Locale.getDefault()); //$NON-NLS-1$
				return label;
			}
		}

		/**
		 * Labels are static, so listener registration and disposal do nothing here.
		 */
		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

	}
	
}
