/*
 * Feeds the link view with this generic module's items that are linked to a selected unique
 * element, and lets the user remove such links. The constructor builds one map from every linked
 * object type in the module specification to its link type ID, and every later query walks that
 * map. doGetLinkedModuleData turns each link type into a GenericModuleLinkViewContent group, and
 * hasChildren and getChildren then expand those groups and the module items inside them.
 * canDeleteInfoLink checks a link before deleteInfoLink removes it. Each call finds the model
 * controller for the element's project through the plugin's project manager for this module.
 */
package com.velrevia.cockpit.genericmodule.client.gui.linkviewcontribution;

import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IndirectLinksContainer;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMLinkItems;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractLinkContentProvider;
import com.velrevia.cockpit.modulelib2.client.gui.IModuleLinkViewContent;
import com.velrevia.cockpit.modulelib2.client.gui.IUserInterface;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

public class LinkContentProvider extends AbstractLinkContentProvider {

	private final String moduleID;
	private final ModuleSpecification moduleSpecification;
	/**
	 * Filled only in the constructor. If two link types name the same linked object type, the
	 * later one overwrites the earlier entry.
	 */
	private final Map<String, String> map_linkedObjectCockpitTypeID_linkTypeID; // key: cockpit type id, value: link type id
	/**
	 * Set to the project of the element last passed to doGetLinkedModuleData.
	 */
	private String currentProjectId = null;

	
	
	public LinkContentProvider(final String moduleID, final ModuleSpecification moduleSpecification, final IUserInterface UI){
		super(UI);
		this.moduleID = moduleID;
		this.moduleSpecification = moduleSpecification;
		final GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
		this.map_linkedObjectCockpitTypeID_linkTypeID = new HashMap<String,String>();
		// Keys are full data type IDs built from moduleID and the short linked object type, so
		// they can be compared with GenericModuleData.getTypeID(). Values come from the shared
		// link type helper for the same short ID.
		for(final ModelElementLinkType modelElementLinkType : moduleSpecification.getModuleDataSpecification().getRelationTypeListOfType(ModelElementLinkType.class)){ 
			map_linkedObjectCockpitTypeID_linkTypeID.put(ClientDataFactory_TypesHelper.getDataTypeID(moduleID, modelElementLinkType.getLinkedObjectTypeID()), linkTypeHelper.getModelElementLinkTypeID_forShortTypeID(modelElementLinkType.getLinkedObjectTypeID()));
		}
	}
	
	
	/**
	 * Delegates to the base class check with every link type ID in the map, along with the
	 * contained and container elements.
	 */
	public boolean hasLinks(final IUniqueElement element, final Collection<IUniqueElement> containedElements, final Collection<IUniqueElement> containerElements){
		final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(element.getProjectUID());
		return hasLinkedInformation(element, containedElements, containerElements, modelController, map_linkedObjectCockpitTypeID_linkTypeID.values());
	}

	
	/**
	 * A group expands only when it was built for this module. A module item expands when the model
	 * controller reports at least one child for it.
	 */
	public boolean hasChildren(final Object element) {
		if (element instanceof GenericModuleLinkViewContent) { 
			return ((GenericModuleLinkViewContent) element).getModuleID().equals(moduleID);
		}else if(element instanceof GenericModuleData){
			final GenericModuleData item = (GenericModuleData) element;
			final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
			final Collection<IModuleData> children = modelController.getChildren(item);
			if(children.size() > 0){
				return true;
			}
		}
		return false;
	}


	/**
	 * Mirrors hasChildren: a group of this module yields its stored items and a module item yields
	 * its model children. Anything else, including a group of another module or an item without
	 * children, yields null.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof GenericModuleLinkViewContent) { 
			if(((GenericModuleLinkViewContent) parentElement).getModuleID().equals(moduleID)){
				return ((GenericModuleLinkViewContent) parentElement).toArray();
			}
		}else if(parentElement instanceof GenericModuleData){
			final GenericModuleData item = (GenericModuleData) parentElement;
			final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
			final Collection<IModuleData> children = modelController.getChildren(item);
			if(children.size() > 0){
				return children.toArray(); 
			}
		}
		return null;
	}
	
	
	public String getTypeName() {
		return new LabelProvider(moduleSpecification.getModuleDataName()).getLabel(Locale.getDefault());
	}


	public ImageDescriptor getIcon() {		
		return ResourceManager.getDefault().getImageDescriptor(moduleID, moduleSpecification.getModuleIcon());
	}
	

	/**
	 * Only direct links pass this check. The item must be module data whose type maps to a link
	 * type, and it must be among the items the element itself links through that type. An item
	 * reached only through contained or container elements gives false.
	 */
	public boolean canDeleteInfoLink(final ICockpitProjectData uniqueElement, final ICockpitProjectData moduleDataItem) {
		final String projectUID = uniqueElement.getProjectUID();
		final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
		if (moduleDataItem instanceof GenericModuleData) {
			final String linkTypeID = map_linkedObjectCockpitTypeID_linkTypeID.get(((GenericModuleData) moduleDataItem).getTypeID());
			if(linkTypeID != null) {
				if(modelController.getModuleData(uniqueElement.getUID(), linkTypeID).contains(moduleDataItem)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Removes the element-to-item link inside a model controller transaction. When the item is not
	 * module data or its type has no mapped link type, nothing happens. canDeleteInfoLink applies
	 * the same lookup and also checks that the link exists.
	 */
	public void deleteInfoLink(final ICockpitProjectData uniqueElement, final ICockpitProjectData moduleDataItem) {
		final String projectUID = uniqueElement.getProjectUID();
		final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
		if (moduleDataItem instanceof GenericModuleData) {
			final String linkTypeID = map_linkedObjectCockpitTypeID_linkTypeID.get(((GenericModuleData) moduleDataItem).getTypeID());
			if(linkTypeID != null) {
				modelController.executeTransaction(new Runnable() {
					
					public void run() {
						modelController.deleteLink(uniqueElement.getUID(), moduleDataItem.getUID(), linkTypeID);

					}
				});
			}
		}
	}


	/**
	 * Returns an empty, immutable set, so this provider reports no unique element UIDs for any
	 * linked item.
	 */
	public Collection<String> getUIDsOfLinkedUniqueElement(final ICockpitProjectData uniqueElement) {
		return Collections.emptySet();
	}

	
	/**
	 * Compares linkTypeID with each value in the map and returns true on the first match, so the
	 * cost grows with the number of linked object types.
	 */
	public boolean isLinkedModuleDataLinkType(final String linkTypeID) {
		for(final String cockpitType : this.map_linkedObjectCockpitTypeID_linkTypeID.keySet()){
			final String linkTypeIDCandidate = this.map_linkedObjectCockpitTypeID_linkTypeID.get(cockpitType);
			if(linkTypeIDCandidate.equals(linkTypeID)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected List<? extends IModuleLinkViewContent> doGetLinkedModuleData(
			final IUniqueElement element,
			final Collection<? extends IUniqueElement> containedElements,
			final Collection<? extends IUniqueElement> containerElements) {
		// Remembers the project of the element being shown and resolves its model controller once
		// for all link types.
		final String newProjectId = element.getProjectUID();
		currentProjectId= newProjectId;
		final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(currentProjectId);
		final List<GenericModuleLinkViewContent> currentLinkViewContent = new ArrayList<GenericModuleLinkViewContent>();
		// Builds at most one group per linked object type, labelled with the short type ID
		// recovered from the full key.
		for(final String cockpitType : map_linkedObjectCockpitTypeID_linkTypeID.keySet()){
			final String objectType = ClientDataFactory_TypesHelper.getShortTypeID(cockpitType);
			final String linkTypeID = map_linkedObjectCockpitTypeID_linkTypeID.get(cockpitType);
			// The element's own links are copied into a new list, so the indirect containers can
			// be appended without touching the collection the model controller returned.
			final Collection<Object> allLinkedItems = new ArrayList<Object>(modelController.getModuleData(element.getUID(), linkTypeID));
			// Linked Elements of contained Unique Elements
			final HashSet<ICockpitProjectData> containedLinks = new HashSet<ICockpitProjectData>();
			for(final IUniqueElement ue: containedElements){
				final Collection<ICockpitProjectData> linkedItems = modelController.getModuleData(ue.getUID(), linkTypeID);
				containedLinks.addAll(linkedItems);
			}
			if(!containedLinks.isEmpty()) {
				// The container is added only when it has items. True marks links reached through
				// contained elements, and false is used below for links of the containing
				// elements.
				final IndirectLinksContainer indirectLinksContainerComponents = new IndirectLinksContainer(true);
				indirectLinksContainerComponents.setLinkedModuleData(new ArrayList(containedLinks));
				allLinkedItems.add(indirectLinksContainerComponents);
			}
			
			// Linked Elements of UniqueElements that contain this element
			final HashSet<ICockpitProjectData> containerLinks = new HashSet<ICockpitProjectData>();
			for(final IUniqueElement ue: containerElements){
				final Collection<ICockpitProjectData> linkedItems = modelController.getModuleData(ue.getUID(), linkTypeID);
				containerLinks.addAll(linkedItems);
			}
			if(!containerLinks.isEmpty()) {
				final IndirectLinksContainer indirectLinksContainerStructure  = new IndirectLinksContainer(false);
				indirectLinksContainerStructure.setLinkedModuleData(new ArrayList(containerLinks));
				allLinkedItems.add(indirectLinksContainerStructure);
			}
			// Example: two direct links plus one item linked by two children give a group of three
			// entries, namely the two items and one container holding that item. A type with no
			// direct or indirect links gives no group at all.
			if (!allLinkedItems.isEmpty()) {
				final GenericModuleLinkViewContent linkViewContent = new GenericModuleLinkViewContent(moduleID, objectType, allLinkedItems);
				currentLinkViewContent.add(linkViewContent);
			}
		}
		return currentLinkViewContent;	
	}

	/**
	 * Unlinking requires the module's link-items license type, looked up by moduleID.
	 */
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForUnlinking() {
		return ClientFunctionLicenseTypeGMLinkItems.getInstance(moduleID);
	}
}
