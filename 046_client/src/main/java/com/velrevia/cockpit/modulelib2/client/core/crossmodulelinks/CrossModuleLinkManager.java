/*
 * Keeps one manager per project UID. On creation it loads cross-module link type descriptions from
 * an extension point; modules then register the cockpit data types they own. The manager then
 * passes link types, type translations and linked-data facades on to the frame's link manager.
 * Registration is only allowed while initialisation is pending. The first call to any lifecycle
 * method runs checkRegisteredLinkTypes, which drops link types that use unregistered types and
 * ends registration. setLinkManager must come before the two frame registration methods, and the
 * query methods only work after those methods have filled the facade maps.
 */
package com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.Cardinality11;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.Cardinality1N;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityN1;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityNN;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkCardinality;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.LinkType;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractDataFacade;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.PlatformAdapterModuleProviderCrossModuleLinks;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.lib.eclipse.extensions.ExtensionMgr;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CrossModuleLinkManager {
	private static final ILogger logger = Logger.getLogger(CrossModuleLinkManager.class);
	
	/**
	 * Compared by identity (==), never by content. A link type whose allowed-type collection is
	 * this exact object accepts every registered cockpit type. Any other empty collection accepts
	 * none.
	 */
	public static final Collection<String> ALLOW_ALL_MODULEDATA_TYPES = new ArrayList<String>(0);
	
	/**
	 * LinkTypeID for the general link from/to module data items.
	 */
	public static final String LINKTYPEID_GENERALCROSSMODULEDATALINK = "modulelib2-crossmoduledatalinks-general";
	
	/**
	 * Cardinality strings are compared with equals in registerLinkTypesWithFrameLinkManager. Any
	 * other value, including null, is treated as unlimited.
	 */
	public static final String CARDINALITY_NONEORONE = "none-or-one";
	public static final String CARDINALITY_UNLIMITED = "unlimited";
	
	/**
	 * Extension point, element and attribute names used by readCrossModuleLinkTypeExtensionPoint
	 * to load ICrossModuleLinkType instances.
	 */
	private static final String EXTENSION_POINT_ID = "crossmodulelinktype";
	private static final String ELEMENT_TYPE_ID =      "CrossModuleLinkType";
	private static final String ATTRIBUTE_ID =         "linkTypeDescription";
	
	/**
	 * Passed as the declaring module ID of every LinkType that this class registers.
	 */
	private static final String DECLARATIONMODULEID_CROSSMODULELINKS = "com.velrevia.cockpit.modulelib2.crossmoduledatalinks";

	/**
	 * Appended to a link type ID to build its two virtual data type IDs. For example, "x" becomes
	 * "x--moduledatacontribution" and "x--linkableobjectcontribution".
	 */
	private final static String MODULEDATACONTRIBUTION_POSTFIX = "--moduledatacontribution";
	private final static String LINKABLEOBJECTCONTRIBUTION_POSTFIX = "--linkableobjectcontribution";
	
	/**
	 * Instances stay here until clearInstance removes them for their project.
	 */
	private static final Map<String, CrossModuleLinkManager> map_projectUID_instance = new HashMap<String, CrossModuleLinkManager>();
	
	/**
	 * Creates the instance lazily on first request. Creating it reads the extension point.
	 */
	public static CrossModuleLinkManager getInstance(String projectUID) {
		CrossModuleLinkManager instance = map_projectUID_instance.get(projectUID);
		if(instance == null) {
			instance = new CrossModuleLinkManager(projectUID);
			map_projectUID_instance.put(projectUID, instance);
		}
		return instance;
	}
	
	/**
	 * The next getInstance for this UID builds a fresh manager: link types are re-read and
	 * initialisation is pending again.
	 */
	public static void clearInstance(String projectUID) {
		map_projectUID_instance.remove(projectUID);
	}
	
	
	private final String projectUID;
	
	/**
	 * Null until setLinkManager is called. The registration methods call it directly, and
	 * getPlatformAdaptorModules casts it to LinkManager.
	 */
	private IModuleLinkManager linkManager;
	
	/**
	 * Link type ID to description. Filled from the extension point in the constructor and pruned
	 * by checkRegisteredLinkTypes.
	 */
	private final Map<String, ICrossModuleLinkType> map_linkTypeID_linkType;
	
	/**
	 * Facades returned by the frame link manager, keyed by link type ID. Filled by
	 * registerLinkTypesWithFrameLinkManager and read by getModuleDataItems and getLinkableObjects.
	 */
	private final Map<String, ILinkTypeLinkAccessFacade> map_linkTypeID_linkAccessFacade;
	/**
	 * Keyed by both virtual data type IDs of each link type. Filled by
	 * registerLinkedDataAccessFacadesWithFrameLinkManager.
	 */
	private final Map<String, CrossModuleLinksLinkedDataAccessFacade> map_contributionVirtualDataTypeID_linkedDataAccessFacade;
	/**
	 * Cockpit type ID to its module ID, data manager and data facade. A type registered again
	 * replaces the earlier entry.
	 */
	private final Map<String, ModuleIDAndDataManager> map_cockpitTypeID_moduleIDAndDataManager; 

	/**
	 * The last provider registered for a module ID replaces earlier ones.
	 */
	private final Map<String, ILicenseTypeProvider> map_moduleID_licenseTypeProvider;
	
	/**
	 * True until the first lifecycle method runs checkRegisteredLinkTypes. Once it is false,
	 * registerDataTypesForModule throws.
	 */
	private boolean initialisationPending;

	private CrossModuleLinkManager(String projectUID) {
		this.projectUID = projectUID;
		
		map_linkTypeID_linkType = new HashMap<String, ICrossModuleLinkType>();
		
		map_linkTypeID_linkAccessFacade = new HashMap<String, ILinkTypeLinkAccessFacade>();
		map_contributionVirtualDataTypeID_linkedDataAccessFacade = new HashMap<String, CrossModuleLinksLinkedDataAccessFacade>();
		map_cockpitTypeID_moduleIDAndDataManager = new HashMap<String, ModuleIDAndDataManager>();
		map_moduleID_licenseTypeProvider = new HashMap<String, ILicenseTypeProvider>();
		
		initialisationPending = true;
		
		// Link types are known from construction on, so isLinkTypeRegistered can report types that
		// checkRegisteredLinkTypes later removes.
		readCrossModuleLinkTypeExtensionPoint();
	}
	
	// --- Lifecycle methods
	
	public void setLinkManager(IModuleLinkManager linkManager) {
		this.linkManager = linkManager;
	}
	
	/**
	 * For each surviving link type, this registers a LinkType with the frame link manager, stores
	 * the returned access facade and registers type translations from both virtual types to
	 * concrete cockpit types.
	 */
	public synchronized void registerLinkTypesWithFrameLinkManager() {
		if(initialisationPending) checkRegisteredLinkTypes();

		for(ICrossModuleLinkType linkType :  map_linkTypeID_linkType.values()) {
		
			// create and register link type 
			ILinkCardinality cardinality;
			// Module data none-or-one with linkable object none-or-one gives Cardinality11. Only
			// the module data side none-or-one gives CardinalityN1. Only the linkable object side
			// none-or-one gives Cardinality1N. Otherwise the result is CardinalityNN.
			if(		linkType.getModuleDataCardinality()!= null && 
					linkType.getModuleDataCardinality().equals(CARDINALITY_NONEORONE)) {
				
				if(		linkType.getLinkableObjectCardinality() != null && 
						linkType.getLinkableObjectCardinality().equals(CARDINALITY_NONEORONE)) {
					cardinality = new Cardinality11();
				} else {
					cardinality = new CardinalityN1();
				}
			} else {
				if(		linkType.getLinkableObjectCardinality() != null &&
						linkType.getLinkableObjectCardinality().equals(CARDINALITY_NONEORONE)) {
					cardinality = new Cardinality1N();
				} else {
					cardinality = new CardinalityNN();
				}
			}
			
			// The linkable object virtual type is passed before the module data virtual type. The
			// label is resolved once, with the JVM default locale.
			ILinkTypeLinkAccessFacade linkAccessFacade = linkManager.registerLinkType(
					new LinkType(
							linkType.getId(),
							linkType.getName().getLabel(Locale.getDefault()),
							getLinkableObjectContributionVirtualDataTypeID(linkType.getId()), 
							getModuleDataContributionVirtualDataTypeID(linkType.getId()),
							cardinality,
							DECLARATIONMODULEID_CROSSMODULELINKS,
							null,
							false,
							true));
			
			map_linkTypeID_linkAccessFacade.put(linkType.getId(), linkAccessFacade);
			

			// register type translations
			Collection<String> possibleLOTypes = linkType.getAllowedTypesForLinkableObjectContribution();
			// When the sentinel is used, it is replaced by the key set of all registered cockpit
			// types, so the translation covers every type that modules registered.
			if(possibleLOTypes == ALLOW_ALL_MODULEDATA_TYPES) {
				possibleLOTypes = map_cockpitTypeID_moduleIDAndDataManager.keySet();
			}
			linkManager.registerTypeTranslation(getLinkableObjectContributionVirtualDataTypeID(linkType.getId()), possibleLOTypes);
			
			Collection<String> possibleMDTypes = linkType.getAllowedTypesForModuleDataContribution();
			if(possibleMDTypes == ALLOW_ALL_MODULEDATA_TYPES) {
				possibleMDTypes = map_cockpitTypeID_moduleIDAndDataManager.keySet();
			}
			linkManager.registerTypeTranslation(getModuleDataContributionVirtualDataTypeID(linkType.getId()), possibleMDTypes);
		}
	}
	
	/**
	 * Creates two facades per link type, one per contribution side. Each facade is registered with
	 * the frame link manager and stored under its virtual data type ID for the getLinkedItem
	 * methods.
	 */
	public synchronized void registerLinkedDataAccessFacadesWithFrameLinkManager() {
		if(initialisationPending) checkRegisteredLinkTypes();

		for(ICrossModuleLinkType linkType :  map_linkTypeID_linkType.values()) {
			
			String moduleDataContributionVirtualDataTypeID = getModuleDataContributionVirtualDataTypeID(linkType.getId());
			CrossModuleLinksLinkedDataAccessFacade moduleDataFacade = new CrossModuleLinksLinkedDataAccessFacade(
					moduleDataContributionVirtualDataTypeID,
					getMapping_cockpitTypeID_dataManager(linkType.getAllowedTypesForModuleDataContribution()), 
					linkType.getAllowedTypesForModuleDataContribution()==ALLOW_ALL_MODULEDATA_TYPES);
			linkManager.registerLinkedDataAccessFacade(moduleDataFacade);
			map_contributionVirtualDataTypeID_linkedDataAccessFacade.put(moduleDataContributionVirtualDataTypeID, moduleDataFacade);

			
			String linkableObjectContributionVirtualDataTypeID = getLinkableObjectContributionVirtualDataTypeID(linkType.getId());
			CrossModuleLinksLinkedDataAccessFacade linkableObjectFacade = new CrossModuleLinksLinkedDataAccessFacade(
					linkableObjectContributionVirtualDataTypeID,
					getMapping_cockpitTypeID_dataManager(linkType.getAllowedTypesForLinkableObjectContribution()),
					linkType.getAllowedTypesForLinkableObjectContribution()==ALLOW_ALL_MODULEDATA_TYPES);
			linkManager.registerLinkedDataAccessFacade(linkableObjectFacade);
			map_contributionVirtualDataTypeID_linkedDataAccessFacade.put(linkableObjectContributionVirtualDataTypeID, linkableObjectFacade);
		}
	}

	/**
	 * Delegates to the platform adapter provider with the surviving link types, a snapshot of
	 * type-to-module IDs, the license providers and the project agent's lock manager.
	 */
	public synchronized Collection<IPlatformAdapterModule> getPlatformAdaptorModules() {
		if(initialisationPending) checkRegisteredLinkTypes();
		
		return PlatformAdapterModuleProviderCrossModuleLinks.getPlatformAdapterModules(
				map_linkTypeID_linkType.values(),
				getMapping_cockpitTypeID_moduleID(),
				(LinkManager)linkManager, 
				ProjectMgr.getProjectMgr().getProjectAgent(projectUID).getLockManager(),
				map_moduleID_licenseTypeProvider,
				ProjectMgr.getProjectMgr().getProjectAgent(projectUID));
	}
	
	/**
	 * Precondition: initialisation is still pending. Every given type ID maps to one shared record
	 * for the module, and the module's license provider is stored next to it.
	 */
	public synchronized void registerDataTypesForModule(Collection<String> cockpitTypeIDs, String moduleID, AbstractDataMgr dataManager, AbstractDataFacade dataFacade, ILicenseTypeProvider licenseTypeProvider) {
		if(!initialisationPending) throw new IllegalStateException("Can not register data manager after initialisation phase is completed.");
		
		for(String cockpitTypeID : cockpitTypeIDs) {
			map_cockpitTypeID_moduleIDAndDataManager.put(cockpitTypeID, new ModuleIDAndDataManager(moduleID, dataManager, dataFacade));
		}
		
		map_moduleID_licenseTypeProvider.put(moduleID, licenseTypeProvider);
	}
	
	private void readCrossModuleLinkTypeExtensionPoint() {
		List<ICrossModuleLinkType> crossModuleLinkTypes = 
			ExtensionMgr.getDefault().getExtension(ModuleLib2Plugin.getDefault().getPluginID(), EXTENSION_POINT_ID, ELEMENT_TYPE_ID, ATTRIBUTE_ID, ICrossModuleLinkType.class);
		// If two descriptions share an ID, the later one in the list replaces the earlier one.
		for(ICrossModuleLinkType linkType: crossModuleLinkTypes) {
			map_linkTypeID_linkType.put(linkType.getId(), linkType);
		}
	}

	// --- Static link types information
	
	public boolean isLinkTypeRegistered(String linkTypeID) {
		// Before checkRegisteredLinkTypes runs, this also returns true for link types that will be
		// rejected.
		return map_linkTypeID_linkType.containsKey(linkTypeID);
	}
	
	public ICrossModuleLinkType getLinkTypeDescription(String linkTypeID) {
		return map_linkTypeID_linkType.get(linkTypeID);
	}
	
	/**
	 * Static, so callers can derive virtual type IDs without an instance.
	 */
	public static String getModuleDataContributionVirtualDataTypeID(String linkTypeID) {
		return linkTypeID+MODULEDATACONTRIBUTION_POSTFIX;
	}

	public static String getLinkableObjectContributionVirtualDataTypeID(String linkTypeID) {
		return linkTypeID+LINKABLEOBJECTCONTRIBUTION_POSTFIX;
	}
	
	/**
	 * For the sentinel, this maps all registered types. For explicit lists it relies on
	 * checkRegisteredLinkTypes having removed link types that use unregistered types, since an
	 * unknown type has no record here.
	 */
	private Map<String, AbstractDataMgr> getMapping_cockpitTypeID_dataManager(Collection<String> allowedTypes) {
		Map<String, AbstractDataMgr> map_cockpitTypeID_dataManager = new HashMap<String, AbstractDataMgr>();
		
		Collection<String> allAllowedTypes = (allowedTypes == ALLOW_ALL_MODULEDATA_TYPES) ? map_cockpitTypeID_moduleIDAndDataManager.keySet() : allowedTypes; 
		
		for(String allowedType : allAllowedTypes){
			ModuleIDAndDataManager moduleIDAndDataManager = map_cockpitTypeID_moduleIDAndDataManager.get(allowedType);
			map_cockpitTypeID_dataManager.put(allowedType, moduleIDAndDataManager.getDataManager());
		}
		
		return map_cockpitTypeID_dataManager;
	}
	
	/**
	 * Builds a fresh copy, so later changes to the registration map do not affect the returned
	 * map.
	 */
	private Map<String, String> getMapping_cockpitTypeID_moduleID() {
		Map<String, String> map_cockpitTypeID_moduleID = new HashMap<String, String>();
		for(Map.Entry<String, ModuleIDAndDataManager> entry : map_cockpitTypeID_moduleIDAndDataManager.entrySet()) {
			map_cockpitTypeID_moduleID.put(entry.getKey(), entry.getValue().getModuleID());
		}
		return map_cockpitTypeID_moduleID;
	}
	
	/**
	 * Checks for each link type whether all of its allowed contribution types were registered by a module;
	 * link types with unregistered contribution types are removed.
	 * 
	 * This check is made only once while calling any of the module lifecycle methods during initialisation.   
	 */
	private void checkRegisteredLinkTypes() {
		// Cleared first so that every later lifecycle call skips the check and
		// registerDataTypesForModule rejects further registrations.
		initialisationPending = false;

		// Removes through the iterator so that deleting while looping over the values view does
		// not throw ConcurrentModificationException.
		Iterator<ICrossModuleLinkType> linkTypeIterator = map_linkTypeID_linkType.values().iterator();
		while(linkTypeIterator.hasNext()) {
			ICrossModuleLinkType linkType = linkTypeIterator.next();
			// The union of both sides is checked. The sentinel is empty, so it adds nothing and
			// such sides always pass. Example: allowed {A} and {B} with only A registered removes
			// the link type and logs B.
			HashSet<String> allowedTypes = new HashSet<String>();
			allowedTypes.addAll(linkType.getAllowedTypesForModuleDataContribution());
			allowedTypes.addAll(linkType.getAllowedTypesForLinkableObjectContribution());
			
			for(String allowedType : allowedTypes) {
				if(!map_cockpitTypeID_moduleIDAndDataManager.containsKey(allowedType)) {
					linkTypeIterator.remove();
					logger.info("Rejecting cross module link type \""+linkType.getId()+"\" - the allowed contribution type \""+allowedType+"\" has not been registered (probably the defining module is not installed)");
					// Stops after the first removal, because calling remove twice for one element
					// would throw IllegalStateException.
					break;
				}
			}
		}
	}
	
	/**
	 * LinkManipulation supporting
	 * 
	 * ModuleData - LinkableObject, get others
	 */
	
	public Collection<IModuleData> getModuleDataItems(IModuleData linkableObject, String linkTypeID) {
		return getModuleDataItems(linkableObject.getUID(), linkTypeID);
	}
	
	/**
	 * The link type must be registered with the frame link manager, otherwise there is no facade.
	 * The returned collection is cast without checks, and null entries are removed from it in
	 * place.
	 */
	public Collection<IModuleData> getModuleDataItems(String linkableObjectUID, String linkTypeID) {
		ILinkTypeLinkAccessFacade linkAccessFacade = map_linkTypeID_linkAccessFacade.get(linkTypeID);
		@SuppressWarnings("unchecked")
		Collection<IModuleData> moduleDataItems = (Collection) linkAccessFacade.getModuleData(linkableObjectUID); 
		moduleDataItems.removeAll(Collections.singleton(null));
		return moduleDataItems;
	}
	
	public Collection<IModuleData> getLinkableObjects(IModuleData moduleDataItem, String linkTypeID) {
		return getLinkableObjects(moduleDataItem.getUID(), linkTypeID);
	}
	
	/**
	 * Same pattern as getModuleDataItems, in the other direction: from a module data UID to its
	 * linkable objects, with nulls removed in place.
	 */
	public Collection<IModuleData> getLinkableObjects(String moduleDataItemUID, String linkTypeID) {
		ILinkTypeLinkAccessFacade linkAccessFacade = map_linkTypeID_linkAccessFacade.get(linkTypeID);
		@SuppressWarnings("unchecked")
		Collection<IModuleData> linkableObjects = (Collection) linkAccessFacade.getLinkableObjects(moduleDataItemUID); 
		linkableObjects.removeAll(Collections.singleton(null));
		return linkableObjects;
	}
	
	/**
	 * Resolves the UID through the facade of the linkable object side, which asks the data
	 * managers of that side's allowed types.
	 */
	public IModuleData getLinkedItem_LinkableObject(String linkableObjectUID, String linkTypeID) {
		CrossModuleLinksLinkedDataAccessFacade linkedDataAccessFacade = map_contributionVirtualDataTypeID_linkedDataAccessFacade.get(getLinkableObjectContributionVirtualDataTypeID(linkTypeID));
		return (IModuleData)linkedDataAccessFacade.getLinkedItem(linkableObjectUID);
	}
	
	public IModuleData getLinkedItem_ModuleData(String moduleDataUID, String linkTypeID) {
		CrossModuleLinksLinkedDataAccessFacade linkedDataAccessFacade = map_contributionVirtualDataTypeID_linkedDataAccessFacade.get(getModuleDataContributionVirtualDataTypeID(linkTypeID));
		return (IModuleData)linkedDataAccessFacade.getLinkedItem(moduleDataUID);
	}
	
	/**
	 * Requires the UID to resolve to an item. The item's own module data manager decides whether
	 * the item may be edited structurally under its parent.
	 */
	public boolean checkPermissionForLinkingAndUnlinking_ModuleData(String moduleDataUID, String linkTypeID) {
		IModuleData item = getLinkedItem_ModuleData(moduleDataUID, linkTypeID);
		AbstractDataMgr dataManager = map_cockpitTypeID_moduleIDAndDataManager.get(item.getTypeID()).getDataManager();
		IModuleData parent = dataManager.getParent(item);
		
		return dataManager.getPermissionMgr().mayEditItemStructurally(item, parent);
	}
	
	public boolean checkPermissionForLinkingAndUnlinking_LinkableObject(String linkableObjectUID, String linkTypeID) {
		IModuleData item = getLinkedItem_LinkableObject(linkableObjectUID, linkTypeID);
		// A linkable object that cannot be resolved counts as permitted.
		if(item == null) return true;
		
		AbstractDataMgr dataManager = map_cockpitTypeID_moduleIDAndDataManager.get(item.getTypeID()).getDataManager();
		IModuleData parent = dataManager.getParent(item);
		
		return dataManager.getPermissionMgr().mayEditItemStructurally(item, parent);
	}
	
	/**
	 * The cockpit type must have been registered through registerDataTypesForModule.
	 */
	public AbstractDataFacade getResponsibleDataFacade(String cockpitTypeID) {
		ModuleIDAndDataManager moduleIDAndDataManager = map_cockpitTypeID_moduleIDAndDataManager.get(cockpitTypeID);
		return moduleIDAndDataManager.getDataFacade();
	}
}
