/*
 * Keeps the project's links between module data items and linkable objects. Link types, data
 * access facades and type translations are registered while the run level is still initialisation,
 * and each register method throws once it has moved on. finishInitialization checks the registered
 * types, builds link stores in a shared LinkAccessAgent, and loads server state and saved
 * modifications. Local edits then take locks through the project's lock manager, change the
 * agent's store, notify listeners keyed four ways, and report a property change. Server pushes
 * reach listeners but commit responses do not, and the frame data interface methods at the end
 * return null, false or nothing.
 */
package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.LOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.LinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.modifications.AddedLinksOfLinkType;
import com.velrevia.cockpit.frame.client.project.core.links.modifications.DeletedLinksOfLinkType;
import com.velrevia.cockpit.frame.client.project.core.links.modifications.LinkModificationsForProjectView;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.exceptions.LinkModificationException;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLinkManager;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentLinkManager;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LinkManager implements IPlanAgentLinkManager, IModuleLinkManager, IFrameDataManager {
	
	/**
	 * Used to report link types rejected at the end of initialisation and link types with an
	 * unknown locking behaviour.
	 */
	private final static ILogger logger = Logger.getLogger(LinkManager.class);
	
	// Run Levels //
	
	static final int RUNLEVEL_INITIALISATION = 0;
	static final int RUNLEVEL_LOADINGSERVERSTATE = 1;
	static final int RUNLEVEL_LOADINGSAVEDMODIFICATIONS = 2;
	static final int RUNLEVEL_PRODUCTIVE = 3;
	/**
	 * Indexed by run level value, so its order must match the constants above; for example
	 * RUNLEVEL_PRODUCTIVE, which is 3, maps to "Productive".
	 */
	public final static String[] RUNLEVEL_DESCRIPTIONS = { "Initialisation", "Loading server state", "Loading saved modifications", "Productive" };
	
	/**
	 * Only finishInitialization advances this value. The three register methods accept calls only
	 * while it equals RUNLEVEL_INITIALISATION, and acquireLock copies it into every lock failure
	 * exception.
	 */
	private int runLevel;
	
	private final ProjectAgent projectAgent;
	
	/**
	 * Holds the actual link stores and pending modifications; almost every query and edit below is
	 * a thin delegation to it.
	 */
	private final LinkAccessAgent linkAccessAgent;
	
	/**
	 * The same registry instance is handed to the LinkAccessAgent, so link types removed during
	 * initialisation also disappear from the agent's view.
	 */
	private final LinkTypeRegistry linkTypeRegistry;
	
	private final LinkedDataAccessFacadeRegistry linkedDataAccessFacadeRegistry;
	
	/**
	 * Told about deleted linked items before their links are removed.
	 * addLinkedItemDeletionListener keeps out entries that are already present.
	 */
	private final Collection<ILinkedItemDeletionListener> deletionListeners;
	
	/**
	 * The four maps share one shape: each key maps to the listeners interested in that key. The
	 * keys are a link type ID, a linkable object type ID, a linkable object UID and a module data
	 * UID. informLinkModificationListeners_internal consults all four for every notification.
	 */
	private final SetMap<String, ILinkModificationListener> mapLinkTypeID_linkModificationListeners;
	private final SetMap<String, ILinkModificationListener> mapLoTypeID_linkModificationListeners;
	private final SetMap<String, ILinkModificationListener> mapLinkableObjectUID_linkModificationListeners;
	private final SetMap<String, ILinkModificationListener> mapModuleDataUID_linkModificationListeners;
	
	
	/**
	 * Creates the registries before the LinkAccessAgent, which receives this manager and the link
	 * type registry. Starting at RUNLEVEL_INITIALISATION is what lets other components register
	 * types and facades right after construction.
	 */
	public LinkManager(final ProjectAgent projectAgent) {
		this.deletionListeners = new ArrayList<ILinkedItemDeletionListener>();
		
		this.projectAgent = projectAgent;
		this.linkTypeRegistry = new LinkTypeRegistry();
		this.linkedDataAccessFacadeRegistry = new LinkedDataAccessFacadeRegistry();
		this.linkAccessAgent = new LinkAccessAgent(this, this.linkTypeRegistry, projectAgent);
		this.mapLinkableObjectUID_linkModificationListeners = new SetMap<String, ILinkModificationListener>();
		this.mapLinkTypeID_linkModificationListeners = new SetMap<String, ILinkModificationListener>();
		this.mapLoTypeID_linkModificationListeners = new SetMap<String, ILinkModificationListener>();
		this.mapModuleDataUID_linkModificationListeners = new SetMap<String, ILinkModificationListener>();
		
		this.runLevel = RUNLEVEL_INITIALISATION;
	}
	
	/**
	 * Returns a fixed English string, marked as not to be externalised.
	 */
	public String getLocalizedManagerName() {
		return "Link Manager"; //$NON-NLS-1$
	}
	
	public int getRunLevel() {
		return this.runLevel;
	}
	
	/**
	 * Left empty. The link manager does all its setup in finishInitialization, after permissions
	 * have been checked.
	 */
	@Override
	public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// hook
	}
	
	@Override
	public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// hook
	}
	
	/**
	 * The order matters. Link types must be validated and their stores created before server links
	 * are loaded into them. Server state must be in place before saved local modifications are
	 * replayed on top of it. The run level is raised before each step, so anything reading
	 * getRunLevel during loading sees the phase in progress.
	 */
	@Override
	public void finishInitialization(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		
		// checks for inconsistent link types and creates link stores
		checkLinkTypesAndInitialiseLinkAccessAgent();
		
		// load and apply saved changes from the server state:
		this.runLevel = RUNLEVEL_LOADINGSERVERSTATE;
		this.linkAccessAgent.loadLinksFromServer(serverDataContainer);
		
		// load saved modifications:
		this.runLevel = RUNLEVEL_LOADINGSAVEDMODIFICATIONS;
		this.linkAccessAgent.loadSavedModifications();
		
		this.runLevel = RUNLEVEL_PRODUCTIVE;
	}
	
	
	/**
	 * Initialises the agent, then keeps a registered link type only if both its start (module data
	 * type) and its end (linkable object type) have a registered facade. Each kept type gets a
	 * link store; any other type is logged and removed. For example, a type whose module data type
	 * has a facade but whose linkable object type has none is rejected by the final else branch,
	 * and it gets no store.
	 */
	private void checkLinkTypesAndInitialiseLinkAccessAgent() {

		this.linkAccessAgent.initialize();

		for (final ILinkType linkType : this.linkTypeRegistry.getLinkTypes()) {
			if (!this.linkedDataAccessFacadeRegistry.contains(linkType.getModuleDataTypeID())) {
				logger.error("Rejecting link type: " + linkType.getUID() + " No data access facade has been registered for the link start: " + linkType.getModuleDataTypeID()); //$NON-NLS-1$ //$NON-NLS-2$
				this.linkTypeRegistry.removeLinkType(linkType);
			} else if (this.linkedDataAccessFacadeRegistry.contains(linkType.getLinkableObjectTypeID())) {
				this.linkAccessAgent.createLinkStoreForLinkType(linkType);
			} else {
				logger.error("Rejecting link type " + linkType.getUID() + " No data access facade has been registered for the link end: " + linkType.getLinkableObjectTypeID()); //$NON-NLS-1$	//$NON-NLS-2$
				this.linkTypeRegistry.removeLinkType(linkType);
			}
		}
	}
	
	
	
	// Registration of link types and linked data types
	
	@Override
	public void registerLinkedDataAccessFacade(final ILinkedDataAccessFacade linkedDataAccessFacade) {
		// Facades must arrive during initialisation because finishInitialization uses this
		// registry to decide which link types survive.
		assert linkedDataAccessFacade != null : "p must not be null"; //$NON-NLS-1$
		if (this.runLevel == RUNLEVEL_INITIALISATION) {
			this.linkedDataAccessFacadeRegistry.addLinkedDataAccessFacade(linkedDataAccessFacade);
		} else {
			throw new IllegalStateException("Linked data access facades can not be registered after the link manager initialisation is completed. (Type ID: " //$NON-NLS-1$
					+ linkedDataAccessFacade.getDataTypeID());
		}
	}
	
	
	@Override
	public ILinkTypeLinkAccessFacade registerLinkType(final ILinkType linkType) {
		assert linkType != null : "linkType must not be null"; //$NON-NLS-1$ 
		if (this.runLevel == RUNLEVEL_INITIALISATION) {
			this.linkTypeRegistry.addLinkType(linkType);
			return new LinkTypeLinkAccessFacade(this.projectAgent.getProjectUID(), linkType.getModuleID(), linkType, this);
		} else {
			throw new IllegalStateException("Link types can not be registered after the link manager initialisation is completed. (Link Type ID: " + linkType.getUID()); //$NON-NLS-1$
		}
	}
	
	@Override
	public void registerTypeTranslation(final String virtualTypeID, final Collection<String> realTypeIDs) {
		if (this.runLevel == RUNLEVEL_INITIALISATION) {
			this.linkTypeRegistry.addTypeTranslationMapping(virtualTypeID, realTypeIDs);
		} else {
			throw new IllegalStateException("Types translations can not be registered after the link manager initialisation is completed. (Virtual Type ID: " + virtualTypeID); //$NON-NLS-1$
		}
	}
	
	// Querying types
	
	public Collection<ILinkType> getLinkTypes() {
		return this.linkTypeRegistry.getLinkTypes();
	}
	
	/**
	 * Returns whatever the registry holds for the ID; a type rejected in
	 * checkLinkTypesAndInitialiseLinkAccessAgent is no longer found there.
	 */
	public ILinkType getLinkType(final String linkTypeID) {
		return this.linkTypeRegistry.getLinkTypeByUID(linkTypeID);
	}
	
	/**
	 * Looks the type up by the link's link type ID, so the link's own module ID plays no part in
	 * the lookup.
	 */
	public ILinkType getLinkType(final EOLink link) {
		return this.linkTypeRegistry.getLinkTypeByUID(link.getLinkTypeID());
	}
	
	public Collection<ILinkType> getLinkTypesForLinkableObjectTypeID(final String linkableObjectTypeID) {
		return this.linkTypeRegistry.getLinkTypesByLinkableObjectTypeID(linkableObjectTypeID);
	}
	
	protected ILinkedDataAccessFacade getLinkedDataAccessFacadeForMD(final EOLink link) {
		// The link's type is resolved first; an unknown link type ID therefore ends in a null
		// facade rather than an exception.
		return getLinkedDataAccessFacadeForMD(getLinkType(link));
	}
	
	protected ILinkedDataAccessFacade getLinkedDataAccessFacadeForMD(final ILinkType linkType) {
		if (linkType != null) {
			// The module data end of a link is served by the facade registered under the link
			// type's module data type ID.
			return this.linkedDataAccessFacadeRegistry.getLinkedDataAccessFacade(linkType.getModuleDataTypeID());
		} else {
			return null;
		}
	}
	
	protected ILinkedDataAccessFacade getLinkedDataAccessFacadeForLO(final EOLink link) {
		// Same lookup as for module data, but for the linkable object end of the link.
		return getLinkedDataAccessFacadeForLO(getLinkType(link));
	}

	protected ILinkedDataAccessFacade getLinkedDataAccessFacadeForLO(final ILinkType linkType) {
		if (linkType != null) {
			// The linkable object end is served by the facade registered under the link type's
			// linkable object type ID.
			return this.linkedDataAccessFacadeRegistry.getLinkedDataAccessFacade(linkType.getLinkableObjectTypeID());
		} else {
			return null;
		}
	}

	public ILOLinkAccessFacade getLinkableObjectLinkAccessFacade(final String dataTypeID) {
		// Builds a new facade on every call, bound to the given data type ID and this manager.
		return new LOLinkAccessFacade(dataTypeID, this);
	}

	// Querying objects:
	
	protected boolean linkableObjectExists(final EOLink link, final boolean checkOnServerState) {
		// Returns false when the link's type is unknown or its linkable object end has no facade.
		// Otherwise the facade decides, and checkOnServerState is passed through unchanged.
		assert link != null : "link must not be null"; //$NON-NLS-1$
		final ILinkedDataAccessFacade linkedDataAccessFacade = getLinkedDataAccessFacadeForLO(link);
		if (linkedDataAccessFacade != null) {
			return linkedDataAccessFacade.isLinkedItemExistent(link.getLinkableObjectUID(), checkOnServerState);
		} else {
			return false;
		}
	}
	
	protected boolean moduleDataItemExists(final EOLink link, final boolean checkOnServerState) {
		// Counterpart of linkableObjectExists for the module data end, checking the link's module
		// data UID with that end's facade.
		assert link != null : "link must not be null"; //$NON-NLS-1$
		final ILinkedDataAccessFacade linkedDataAccessFacade = getLinkedDataAccessFacadeForMD(link);
		if (linkedDataAccessFacade != null) {
			return linkedDataAccessFacade.isLinkedItemExistent(link.getModuleDataUID(), checkOnServerState);
		} else {
			return false;
		}
	}
	
	@Override
	public ICockpitProjectData getModuleDataItem(final EOLink link) {
		assert link != null : " link must not be null"; //$NON-NLS-1$
		final ILinkedDataAccessFacade facade = getLinkedDataAccessFacadeForMD(link);
		return facade.getLinkedItem(link.getModuleDataUID());
	}

	/**
	 * Fetches the item through the facade of the link type's linkable object end, using the link's
	 * linkable object UID.
	 */
	public ICockpitProjectData getLinkableObject(final EOLink link) {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		final ILinkedDataAccessFacade facade = getLinkedDataAccessFacadeForLO(link);
		return facade.getLinkedItem(link.getLinkableObjectUID());
	}
	
	// Querying link data

	public boolean linkExists(final EOLink link) {
		return this.linkAccessAgent.linkExists(link);
	}
	
	/**
	 * The asserts state the preconditions; with assertions disabled, null arguments reach the
	 * agent unchecked.
	 */
	public Set<EOLink> getLinksForLinkableObject(final String dataTypeID, final String objectUID) {
		assert dataTypeID != null : "dataTypeID must not be null"; //$NON-NLS-1$
		assert objectUID != null : "objectUID must not be null"; //$NON-NLS-1$
		return this.linkAccessAgent.getLinksForLinkableObject(dataTypeID, objectUID);
	}

	public Set<EOLink> getLinksOfLinkTypeForLinkableObject(final ILinkType linkType, final String linkableObjectUID) {
		assert linkType != null : "linkType must not be null"; //$NON-NLS-1$
		assert linkableObjectUID != null : "linkableObjectUID must not be null"; //$NON-NLS-1$
		return this.linkAccessAgent.getLinksOfLinkTypeForLinkableObject(linkType, linkableObjectUID);
	}
	
	public Set<EOLink> getLinksOfLinkTypeForModuleDataItem(final ILinkType linkType, final String moduleDataUID) {
		assert linkType != null : "value must not be null"; //$NON-NLS-1$
		assert moduleDataUID != null : "moduleDataUID must not be null"; //$NON-NLS-1$
		return this.linkAccessAgent.getLinksOfLinkTypeForModuleDataItem(linkType, moduleDataUID);
	}

	/**
	 * Collects every link type that joins the item's type to the given linkable object type, then
	 * merges their links. Collecting into a HashSet removes duplicates across those types. For two
	 * matching link types holding 2 and 3 links of this item, up to 5 distinct links are returned.
	 */
	public Collection<EOLink> getLinks(final ICockpitProjectData moduleDataItem, final String linkableObjectTypeID) {
		assert linkableObjectTypeID != null : "linkableObjectTypeID must not be null"; //$NON-NLS-1$
		final Collection<ILinkType> linkTypes = this.linkTypeRegistry.getLinkTypes(linkableObjectTypeID, moduleDataItem.getTypeID());
		final Set<EOLink> links = new HashSet<EOLink>();
		for (final ILinkType linkType : linkTypes) {
			links.addAll(getLinksOfLinkTypeForModuleDataItem(linkType, moduleDataItem.getUID()));
		}
		return links;
	}
	
	public Set<EOLink> getLinks(final ILinkType linkType) {
		// Returns the agent's links for a single link type.
		return this.linkAccessAgent.getAllLinks(linkType);
	}
	
	/**
	 * Gives read-only access, grouped by linkable object UID, to the links of the link type with
	 * the given ID.
	 */
	public ISetMapWithFixReturnSetsRO<String, EOLink> getLinksMappedByLinkableObjectUID(final String linkTypeID) {
		return this.linkAccessAgent.getLinksForLinkTypeMappedByLinkableObjectUID(linkTypeID);
	}

	/**
	 * Concatenates per-type results in an ArrayList, one pass per registered link type. Types
	 * rejected during initialisation are not included.
	 */
	public Collection<EOLink> getAllLinks() {
		final Collection<EOLink> links = new ArrayList<EOLink>();
		for (final ILinkType linkType : getLinkTypes()) {
			links.addAll(getLinks(linkType));
		}
		return links;
	}
	

	/**
	 * EOLinkLog is accepted where an EOLink is expected, so the facade is found by the same link
	 * type lookup. The facade then returns the item at the version recorded in the log entry.
	 */
	public ICockpitProjectData getVersionedLinkableObject(final EOLinkLog link) {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		final ILinkedDataAccessFacade facade = getLinkedDataAccessFacadeForLO(link);
		return facade.getLinkedItemVersion(link.getLinkableObjectUID(), link.getLinkableObjectVersion());
	}

	/**
	 * Same as getVersionedLinkableObject, but for the module data end and the module data version
	 * recorded in the log entry.
	 */
	public ICockpitProjectData getVersionedModuleData(final EOLinkLog link) {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		final ILinkedDataAccessFacade facade = getLinkedDataAccessFacadeForMD(link);
		return facade.getLinkedItemVersion(link.getModuleDataUID(), link.getModuleDataVersion());
	}

	/**
	 * modCount is passed to the agent unchanged, which selects the versioned links for it.
	 */
	public Set<EOLinkLog> getVersionedLinksForLinkableObject(final String dataTypeID, final String objectUID, final int modCount) {
		assert dataTypeID != null : "dataTypeID must not be null"; //$NON-NLS-1$
		assert objectUID != null : "objectUID must not be null"; //$NON-NLS-1$
		return this.linkAccessAgent.getVersionedLinksForLinkableObject(dataTypeID, objectUID, modCount);
	}
	
	public Set<EOLinkLog> getVersionedLinksOfLinkTypeForLinkableObject(final String linkTypeID, final String linkableObjectUID, final int modCount) {
		// Resolves the link type ID through the registry before delegating. An ID unknown to the
		// registry is therefore handed to the agent as whatever getLinkTypeByUID returns for it.
		return this.linkAccessAgent.getVersionedLinksOfLinkTypeForLinkableObject(this.linkTypeRegistry.getLinkTypeByUID(linkTypeID), linkableObjectUID, modCount);
	}

	public Set<EOLinkLog> getVersionedLinksOfLinkTypeForModuleDataItem(final String linkTypeID, final String moduleDataUID, final int modCount) {
		return this.linkAccessAgent.getVersionedLinksOfLinkTypeForModuleDataItem(this.linkTypeRegistry.getLinkTypeByUID(linkTypeID), moduleDataUID, modCount);
	}
	
	
	// Modifying link data
	
	public IStatus checkLinkAddition(final EOLink link) {
		// No LOCKS needed ...
		try {
			// Only validates and takes no locks. A LinkModificationException becomes an ERROR
			// status carrying its reason code and message, and success becomes an OK status with
			// an empty message.
			this.linkAccessAgent.checkAddition(link, false, false);
		} catch (final LinkModificationException e) {
			return new Status(IStatus.ERROR, FramePlugin.getDefault().getPluginID(), e.getReason(), e.getMessage(), e);
		}
		return new Status(IStatus.OK, FramePlugin.getDefault().getPluginID(), IStatus.OK, "", null); //$NON-NLS-1$
	}
	
	/**
	 * The steps run in a fixed order: lock, add to the store, notify listeners, record a property
	 * change. A failure in either of the first two steps returns an ERROR status before any
	 * listener or property change is involved.
	 */
	public IStatus addLink(final EOLink link) {
		try {
			acquireLock(link);
		} catch (final LinkModificationException e) {
			return new Status(IStatus.ERROR, FramePlugin.getDefault().getPluginID(), e.getReason(), e.getMessage(), e);
		}
		try {
			this.linkAccessAgent.addLink(link);
		} catch (final LinkModificationException e) {
			return new Status(IStatus.ERROR, FramePlugin.getDefault().getPluginID(), e.getReason(), e.getMessage(), e);
		}
		informLinkModificationListenersOfAddition(Collections.singleton(link), false);

		// The added link goes in the first argument of PropertyChanges; deletions put it in the
		// third.
		final PropertyChanges<EOLink> changes = new PropertyChanges<>(link, null, null);
		storePropertyChange(changes, EOLink.class);
		
		return new Status(IStatus.OK, FramePlugin.getDefault().getPluginID(), IStatus.OK, "", null); //$NON-NLS-1$
	}
	
	/**
	 * Links whose locks cannot be obtained are dropped silently, and the agent returns the subset
	 * it actually added. Only that subset is announced and recorded. For example, with 3 links of
	 * which 1 fails to lock and 2 are accepted, the 2 accepted links are returned. acquireLocks
	 * asserts an open transaction, so callers must already be inside one.
	 */
	public Collection<EOLink> addLinks(final Collection<EOLink> links) {
		assert links != null : "links must not be null"; //$NON-NLS-1$
		final Collection<EOLink> lockedLinks = acquireLocks(links);
		final Collection<EOLink> addedLinks = this.linkAccessAgent.addLinks(lockedLinks);
		informLinkModificationListenersOfAddition(addedLinks, false);
		final PropertyChanges<EOLink> changes = new PropertyChanges<>(addedLinks, null, null);
		storePropertyChange(changes, EOLink.class);
		return addedLinks;
	}
	
	/**
	 * Builds one link per module data UID, all pointing at the same linkable object, and adds them
	 * in a single transaction. That transaction also satisfies the precondition of acquireLocks.
	 */
	public Collection<EOLink> createLinks(final ILinkType linkType, final Collection<String> moduleDataUIDs, final String linkableObjectUID) {
		assert linkType != null : "lt must not be null"; //$NON-NLS-1$
		assert moduleDataUIDs != null : "moduleDataUIDs must not be null"; //$NON-NLS-1$
		assert linkableObjectUID != null : "linkableObjectUID must not be null"; //$NON-NLS-1$
		
		final Collection<EOLink> successfullyCreatedLinks = new HashSet<EOLink>();
		this.projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				for(String moduleDataUID:moduleDataUIDs) {
					EOLink newLink = new EOLink(projectAgent.getProjectUID(), linkableObjectUID, moduleDataUID, linkType.getModuleID(), linkType.getUID());
					successfullyCreatedLinks.add(newLink);
				}
				// Narrows the collected links to those addLinks really added, so the returned set
				// excludes links that failed locking or the agent's checks.
				successfullyCreatedLinks.retainAll(addLinks(successfullyCreatedLinks));
			}
		});
		return successfullyCreatedLinks;
	}
	
	/**
	 * Mirror of the other createLinks: one module data item linked to many linkable objects,
	 * filtered to the links that were actually added.
	 */
	public Collection<EOLink> createLinks(final ILinkType linkType, final String moduleDataUID, final Collection<String> linkableObjectUIDs) {
		assert moduleDataUID != null : "moduleDataUID must not be null"; //$NON-NLS-1$
		assert linkableObjectUIDs != null : "linkableObjectUIDs must not be null"; //$NON-NLS-1$
		assert linkType != null : "lt must not be null"; //$NON-NLS-1$
		
		final Collection<EOLink> successfullyCreatedLinks = new HashSet<EOLink>();
		this.projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				for(String linkableObjectUID:linkableObjectUIDs) {
					EOLink newLink = new EOLink(projectAgent.getProjectUID(), linkableObjectUID, moduleDataUID, linkType.getModuleID(), linkType.getUID());
					successfullyCreatedLinks.add(newLink);
				}
				successfullyCreatedLinks.retainAll(addLinks(successfullyCreatedLinks));
			}
		});
		return successfullyCreatedLinks;
	}
	
	

	// Deletes link only:
	
	public IStatus checkLinkDeletion(final EOLink link) {
		// No LOCKS needed ...
		try {
			// Deletion check without locks; exceptions map to statuses exactly as in
			// checkLinkAddition.
			this.linkAccessAgent.checkDeletion(link, false);
		} catch (final LinkModificationException e) {
			return new Status(IStatus.ERROR, FramePlugin.getDefault().getPluginID(), e.getReason(), e.getMessage(), e);
		}
		return new Status(IStatus.OK, FramePlugin.getDefault().getPluginID(), IStatus.OK, "", null); //$NON-NLS-1$

	}
	
	/**
	 * Same order as addLink: lock, remove from the store, notify listeners, record the property
	 * change. A failed lock or deletion returns before anything is announced.
	 */
	public IStatus deleteLink(final EOLink link) {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		try {
			acquireLock(link);
		} catch (final LinkModificationException e) {
			return new Status(IStatus.ERROR, FramePlugin.getDefault().getPluginID(), e.getReason(), e.getMessage(), e);
		}
		try {
			this.linkAccessAgent.deleteLink(link);
		} catch (final LinkModificationException e) {
			return new Status(IStatus.ERROR, FramePlugin.getDefault().getPluginID(), e.getReason(), e.getMessage(), e);
		}
		informLinkModificationListenersOfDeletion(Collections.singleton(link), false);

		final PropertyChanges<EOLink> changes = new PropertyChanges<>(null, null, link);
		storePropertyChange(changes, EOLink.class);
		return new Status(IStatus.OK, FramePlugin.getDefault().getPluginID(), IStatus.OK, "", null); //$NON-NLS-1$

	}
	
	/**
	 * Builds the link for each linkable object UID and locks the links one at a time. Links that
	 * fail to lock are skipped without any report, and only the links the agent really deleted are
	 * announced and returned. For UIDs a and b, if locking the link to b fails, only the link to a
	 * reaches the agent.
	 */
	public Collection<EOLink> deleteLinks(final Collection<String> linkableObjectUIDs, final String moduleDataUID, final ILinkType type) {
		final Collection<EOLink> lockedLinks = new ArrayList<EOLink>(linkableObjectUIDs.size());
		for (final String linkableObjectUID : linkableObjectUIDs) {
			final EOLink link = new EOLink(this.projectAgent.getProjectUID(), linkableObjectUID, moduleDataUID, type.getModuleID(), type.getUID());
			try {
				acquireLock(link);
				lockedLinks.add(link);
			} catch (final LinkModificationException e) {
				// OK, do not add link to set of locked links ...
			}
		}
		final Collection<EOLink> deletedLinks = this.linkAccessAgent.deleteLinks(lockedLinks);
		informLinkModificationListenersOfDeletion(deletedLinks, false);
		storePropertyChange(new PropertyChanges<>(null, null, deletedLinks), EOLink.class);
		return deletedLinks;
	}
	
	/**
	 * Mirror of the other deleteLinks: one linkable object and many module data UIDs, each locked
	 * separately before the batch delete.
	 */
	public Collection<EOLink> deleteLinks(final String linkableObjectUID, final Collection<String> moduleDataUIDs, final ILinkType type) {
		final Collection<EOLink> lockedLinks = new LinkedList<EOLink>();
		for (final String moduleDataUID : moduleDataUIDs) {
			final EOLink link = new EOLink(this.projectAgent.getProjectUID(), linkableObjectUID, moduleDataUID, type.getModuleID(), type.getUID());
			try {
				acquireLock(link);
				lockedLinks.add(link);
			} catch (final LinkModificationException e) {
				// OK, do not add link to set of locked links ...
			}
		}
		final Collection<EOLink> deletedLinks = this.linkAccessAgent.deleteLinks(lockedLinks);
		informLinkModificationListenersOfDeletion(deletedLinks, false);
		storePropertyChange(new PropertyChanges<>(null, null, deletedLinks), EOLink.class);
		return deletedLinks;
	}
	
	// Handles deletion of object
	
	/**
	 * Called when a linked item has been deleted; removes its links and informs the listeners.
	 */
	@Override
	public Set<EOLink> linkedItemDeleted(final String dataTypeID, final ICockpitProjectData object) {
		// Deletion listeners are called before the agent removes the item's links, so during these
		// calls those links are still in the store.
		for (final ILinkedItemDeletionListener listener : this.deletionListeners) {
			listener.objectDeleted(object);
		}
		
		// The agent finds the links by the object's UID and the given data type ID. The set it
		// returns is used for the notification and the property change, and is also the result.
		final Set<EOLink> links = this.linkAccessAgent.deleteLinksForLinkedItem(object.getUID(), dataTypeID);
		
		informLinkModificationListenersOfDeletion(links, false);
		
		storePropertyChange(new PropertyChanges<>(null, null, links), EOLink.class);
		
		return links;
	}
	
	// Version handling
	
	public IStatus addLinkVersion(final EOLinkLog link) {
		try {
			// Versions are added without locks, listeners or property changes; only the agent's
			// checks apply.
			this.linkAccessAgent.addLinkVersion(link);
		} catch (final LinkModificationException e) {
			return new Status(IStatus.ERROR, FramePlugin.getDefault().getPluginID(), e.getReason(), e.getMessage(), e);
		}
		return new Status(IStatus.OK, FramePlugin.getDefault().getPluginID(), IStatus.OK, "", null); //$NON-NLS-1$
	}

	public void deleteLinkVersion(final EOLinkLog link) {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		// Delegates directly to the agent with no status result and no listener notification.
		this.linkAccessAgent.deleteLinkVersion(link);
	}
	
	
	// Committing link model.
	
	@Override
	public boolean hasProjectWideChangesForModule(final String moduleID) {
		// Stops at the first link type of the module that has uncommitted changes. Returns false
		// for a module that owns no registered link types.
		assert moduleID != null: "moduleID must not be null"; //$NON-NLS-1$
		for (final ILinkType linkType : this.linkTypeRegistry.getLinkTypesByModuleID(moduleID)) {
			if (hasProjectWideChangesForLinkType(linkType.getUID())) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasProjectWideChangesForLinkType(final String linkTypeID) {
		assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$
		return this.linkAccessAgent.hasUncommitedChangesForProject(linkTypeID);
	}

	/**
	 * Concatenates the per-type change containers of every link type that belongs to the module.
	 */
	public EOList<EOLinkModificationContainer> getProjectWideChangesForModule(final String moduleID) {
		assert moduleID != null : "moduleID must not be null"; //$NON-NLS-1$
		final EOList<EOLinkModificationContainer> changes = new EOList<EOLinkModificationContainer>();
		for (final ILinkType linkType : this.linkTypeRegistry.getLinkTypesByModuleID(moduleID)) {
			changes.addAll(getCommitChangesForProject(linkType.getUID()));
		}
		return changes;
	}
	
	private EOList<EOLinkModificationContainer> getCommitChangesForProject(final String linkTypeID) {
		assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$
		return this.linkAccessAgent.getChangesForProject(linkTypeID);
	}
	
	/**
	 * Returns the project wide changes.
	 */
	public EOList<EOLinkModificationContainer> getCommitChangesForProject() {
		// Unlike the per-module variant, the agent supplies one container covering all link types,
		// wrapped here in a one-element list.
		final EOList<EOLinkModificationContainer> modifications = new EOList<EOLinkModificationContainer>();
		modifications.add(this.linkAccessAgent.getChangesForProject());
		return modifications;
	}
	
	@Override
	public boolean hasLocalModifications() {
		return this.linkAccessAgent.hasCommitChanges();
	}
	
	public boolean hasModifiedLink(final String dataUID) {
		return this.linkAccessAgent.hasModifiedLink(dataUID);
	}
	
	public boolean hasModifiedLinks(final String linkTypeID) {
		return this.linkAccessAgent.hasModifiedLinks(linkTypeID);
	}
	
	/**
	 * The agent applies the pushed modifications and fills the two lists with what changed.
	 * Deletions are announced before additions, both with isDuringServerUpdate set to true, so
	 * listeners that decline server update notifications are skipped. No property change is
	 * recorded here, unlike for local edits.
	 */
	public void handleServerUpdate(final EOList<EOLinkModificationContainer> asynchronousUpdate) {
		assert asynchronousUpdate != null : "response must not be null"; //$NON-NLS-1$
		
		final Collection<EOLink> addedLinks = new ArrayList<EOLink>();
		final Collection<EOLink> deletedLinks = new ArrayList<EOLink>();
		this.linkAccessAgent.applyAsynchronousModificationsFromServer(asynchronousUpdate, addedLinks, deletedLinks);
		
		informLinkModificationListenersOfDeletion(deletedLinks, true);
		informLinkModificationListenersOfAddition(addedLinks, true);
	}	
	
	public void handleResponse(final EOList<EOLinkModificationContainer> commitResponse) {
		// Commit responses are applied by the agent without informing listeners or recording
		// property changes.
		this.linkAccessAgent.applySynchronousModificationsFromServer(commitResponse);
	}

	@Override
	public void discardLocalModifications() {
		// Delegates to the agent, which clears the pending local link changes; listeners are not
		// informed here.
		this.linkAccessAgent.clearLocalModifications();
	}
	
	
	// this method MUST be called inside of a transaction!
	private Collection<EOLink> acquireLocks(final Collection<EOLink> links) {
		// Works on a HashSet copy so that failed links can be removed through the iterator without
		// touching the caller's collection. The assert turns the comment above into a checked
		// precondition: the caller's transaction must already be open, and the executeTransaction
		// call runs inside it.
		final Collection<EOLink> successfullyLockedLinks = new HashSet<EOLink>(links);
		assert this.projectAgent.getModelTransactionManager().isInTransaction();
		this.projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				final Iterator<EOLink> i = successfullyLockedLinks.iterator();
				while (i.hasNext()) {
					final EOLink link = i.next();
					try {
						acquireLock(link);
					} catch (final LinkModificationException e) {
						i.remove();
					}
				}
			}
		});
		return successfullyLockedLinks;
	}
	
			
	/*
	 * Acquires locks for linkable object, module data item and link locks if
	 * needed. 
	 * 
	 * @param linkableObjectUID the linkable object uid (can be null)
	 * @param moduleDataUID the module data item uid (can be null)
	 * @param linkType the linkType (must NOT be null) 
	 * 
	 */
	public LockResult acquireLocksForLinkData(final String linkableObjectUID, final String moduleDataUID, final ILinkType linkType) {
		
		// Every lock built below shares this single timestamp, and each lock gets its own ID from
		// UUIDGenerator.
		final long currentTimeMillis = System.currentTimeMillis();
		final String projectUID = projectAgent.getProjectUID();
		final String linkableObjectTypeID = linkType.getLinkableObjectTypeID();
		final String moduleDataTypeID = linkType.getModuleDataTypeID();
		ILinkedDataAccessFacade linkDataAccessFacadeForLO = getLinkedDataAccessFacadeForLO(linkType);
		ILinkedDataAccessFacade linkDataAccessFacadeForMD = getLinkedDataAccessFacadeForMD(linkType);

		
		boolean loExistsOnServer = false;
		boolean mdExistsOnServer = false;
		
		// Existence on the server is checked only for ends whose UID is given; a null UID leaves
		// that end out of all further steps.
		if(linkableObjectUID != null) {
			loExistsOnServer = linkDataAccessFacadeForLO.isLinkedItemExistent(linkableObjectUID, true);
		}
		if(moduleDataUID != null) {
			mdExistsOnServer = linkDataAccessFacadeForMD.isLinkedItemExistent(moduleDataUID, true);
		}
		
		LockResult lockResult = null;
			
		// When neither end exists on the server the result reports success with empty lock lists.
		if(!loExistsOnServer && !mdExistsOnServer) {
			// neither end exists on the server --> no locks needed
			lockResult = new LockResult(true, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), null); 
		} else {
			// create standard and/or link locks depending on link type setting
			final Collection<EOLock> standardLocksToBeChecked = new ArrayList<EOLock>();
			// Once either end exists on the server, locks are built for every non-null end, even
			// an end that exists only locally. For each end a "delete" lock is checked and an
			// "add" lock is set, and attribute link types also set a "modify" lock on the module
			// data item. The link locks are kept apart until the locking behaviour decides whether
			// to use them.
			final Collection<EOLock> standardLocksToBeSet = new ArrayList<EOLock>();
			EOLock linkLockLinkableObject = null;
			EOLock linkLockModuleData = null;
			
			if(linkableObjectUID != null) {	
				final EOLock addLockLinkableObject = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "add", linkableObjectUID, linkableObjectTypeID, "", "", new Timestamp(currentTimeMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				final EOLock delLockLinkableObject = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", linkableObjectUID, linkableObjectTypeID, "", "", new Timestamp(currentTimeMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				standardLocksToBeChecked.add(delLockLinkableObject);
				standardLocksToBeSet.add(addLockLinkableObject);
				linkLockLinkableObject = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "link_lock_linkable_object", linkableObjectUID, linkableObjectTypeID, "", "", new Timestamp(currentTimeMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			
			if(moduleDataUID != null) {	
				final EOLock addLockModuleData = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "add", moduleDataUID, moduleDataTypeID, "", "", new Timestamp(currentTimeMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				final EOLock delLockModuleData = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", moduleDataUID, moduleDataTypeID, "", "", new Timestamp(currentTimeMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if(linkType.isAttributeLinkType()) { // for attribute link type always set a modification lock for the MDI 
					final EOLock modLockModuleData = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "modify", moduleDataUID, moduleDataTypeID, "", "", new Timestamp(currentTimeMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					standardLocksToBeSet.add(modLockModuleData); // set only, not checked
				}
				standardLocksToBeChecked.add(delLockModuleData);
				standardLocksToBeSet.add(addLockModuleData);
				linkLockModuleData = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "link_lock_module_data", moduleDataUID, moduleDataTypeID, "", "", new Timestamp(currentTimeMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			
			ILockManager lockMgr = projectAgent.getLockManager();
			
			// Each behaviour adds its link locks to both the checked and the set lists. For
			// example, behaviour 3 with both UIDs given checks delete LO, delete MD, link LO and
			// link MD. It sets add LO, add MD, link LO and link MD, plus modify MD when the link
			// type is an attribute link type.
			switch(linkType.getLockingBehaviour()) {
				case 0: // standard locks only
					// The final argument is false for every behaviour. Checking and setting happen
					// in one call to the lock manager, whose result is returned as is.
					lockResult = lockMgr.atomicCheckAndSetLocks(standardLocksToBeChecked, standardLocksToBeSet, false);
					break;
						
				case 1: // link lock for LO
					final Collection<EOLock> locksLOToBeChecked = new ArrayList<EOLock>();
					final Collection<EOLock> locksLOToBeSet = new ArrayList<EOLock>();
					locksLOToBeChecked.addAll(standardLocksToBeChecked);
					locksLOToBeSet.addAll(standardLocksToBeSet);
					if(linkLockLinkableObject != null) {
						locksLOToBeChecked.add(linkLockLinkableObject);
						locksLOToBeSet.add(linkLockLinkableObject);
					}
					lockResult = lockMgr.atomicCheckAndSetLocks(locksLOToBeChecked, locksLOToBeSet, false);
					break;
					
				case 2: // link lock for MD
					final Collection<EOLock> locksMDToBeChecked = new ArrayList<EOLock>();
					final Collection<EOLock> locksMDToBeSet = new ArrayList<EOLock>();
					locksMDToBeChecked.addAll(standardLocksToBeChecked);
					locksMDToBeSet.addAll(standardLocksToBeSet);
					if(linkLockModuleData != null) {
						locksMDToBeChecked.add(linkLockModuleData);
						locksMDToBeSet.add(linkLockModuleData);
					}
					lockResult = lockMgr.atomicCheckAndSetLocks(locksMDToBeChecked, locksMDToBeSet, false);
					break;
					
				case 3: // link lock for both ends
					final Collection<EOLock> bothEndsLocksToBeChecked = new ArrayList<EOLock>();
					final Collection<EOLock> bothEndsLocksToBeSet = new ArrayList<EOLock>();
					bothEndsLocksToBeChecked.addAll(standardLocksToBeChecked);
					bothEndsLocksToBeSet.addAll(standardLocksToBeSet);
					if(linkLockLinkableObject != null) {
						bothEndsLocksToBeChecked.add(linkLockLinkableObject);
						bothEndsLocksToBeSet.add(linkLockLinkableObject);
					}
					if (linkLockModuleData != null) {
						bothEndsLocksToBeChecked.add(linkLockModuleData);
						bothEndsLocksToBeSet.add(linkLockModuleData);
					}
					lockResult = lockMgr.atomicCheckAndSetLocks(bothEndsLocksToBeChecked, bothEndsLocksToBeSet, false);
					break;
					
				default:
					logger.warn("Unknown locking behaviour for link type: " + linkType.getUID()); //$NON-NLS-1$
					// An unknown behaviour produces an unsuccessful result, so acquireLock rejects
					// the link instead of modifying it without locks.
					lockResult = new LockResult(false, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), null);
					break;
			}
		}
		return lockResult;
	}
	
	/**
	 * Asks for locks on both ends of the link according to its link type. An unsuccessful result
	 * becomes a LinkModificationException carrying the current run level, which the public callers
	 * turn into an ERROR status or a skipped link.
	 */
	private void acquireLock(final EOLink link) throws LinkModificationException {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		final ILinkType linkType = getLinkType(link);
		final String linkableObjectUID = link.getLinkableObjectUID();
		final String moduleDataUID = link.getModuleDataUID();		
		final LockResult lockResult = acquireLocksForLinkData(linkableObjectUID, moduleDataUID, linkType);
		if (!lockResult.wasSuccessful()) {
			throw new LinkModificationException(link, 3, 3, getRunLevel());
		}
	}
	
	
	@Override
	public void addLinkModificationListenerForLinkType(final ILinkModificationListener listener, final String linkTypeID) {
		// Listeners registered here receive only the links of this link type from each addition or
		// deletion batch.
		this.mapLinkTypeID_linkModificationListeners.add(linkTypeID, listener);
	}
	
	/**
	 * Registers the listener under a linkable object type ID. It receives the links of every link
	 * type whose linkable object type matches.
	 */
	public void addLinkModificationListenerForLODataType(final ILinkModificationListener listener, final String LOCockpitTypeID) {
		this.mapLoTypeID_linkModificationListeners.add(LOCockpitTypeID, listener);
	}

	/**
	 * Registers the listener under one linkable object UID; it receives only the links that touch
	 * that object.
	 */
	public void addLinkModificationListenerForLinkableObject(final ILinkModificationListener listener, final String linkableObjectUID) {
		this.mapLinkableObjectUID_linkModificationListeners.add(linkableObjectUID, listener);
	}
	
	/**
	 * Registers the listener under one module data UID; it receives only the links that touch that
	 * item.
	 */
	public void addLinkModificationListenerForModuleDataItem(final ILinkModificationListener listener, final String moduleDataUID) {
		this.mapModuleDataUID_linkModificationListeners.add(moduleDataUID, listener);
	}
	
	
	public void addLinkedItemDeletionListener(final ILinkedItemDeletionListener listener) {
		// Duplicates are judged by the listener's equals, so adding the same listener twice keeps
		// one entry.
		if (!this.deletionListeners.contains(listener)) {
			this.deletionListeners.add(listener);
		}
	}
	
	// Listener management

	private void informLinkModificationListenersOfAddition(final Collection<EOLink> links, final boolean isDuringServerUpdate) {
		// Additions and deletions share one dispatch routine and differ only in the Caller passed
		// to it.
		informLinkModificationListeners_internal(links, isDuringServerUpdate, Caller.LinksAddedCaller);
	}
	
	private void informLinkModificationListenersOfDeletion(final Collection<EOLink> links, final boolean isDuringServerUpdate) {
		informLinkModificationListeners_internal(links, isDuringServerUpdate, Caller.LinksDeletedCaller);
	}
	
	
	/**
	 * Selects which listener method receives the grouped links, so the four grouping loops are
	 * written only once.
	 */
	private interface Caller {
		public void callListener(ILinkModificationListener listener, Set<EOLink> links);
		
		public static Caller LinksAddedCaller = new Caller() {
			@Override
			public void callListener(final ILinkModificationListener listener, final Set<EOLink> links) {
				listener.linksAdded(links);
			}
		};
		
		public static Caller LinksDeletedCaller = new Caller() {
			@Override
			public void callListener(final ILinkModificationListener listener, final Set<EOLink> links) {
				listener.linksDeleted(links);
			}
		};
	}

	
	/**
	 * Groups the changed links four ways, so each listener receives only the subset that matches
	 * its key. A listener registered under several keys can be called several times for one batch.
	 * For example, a link L of type T, linkable object type X, object o1 and module data item m1
	 * reaches the listeners of T, X, o1 and m1, each with the set {L}.
	 */
	private void informLinkModificationListeners_internal(final Collection<EOLink> links, final boolean isDuringServerUpdate, final Caller caller) {
		
		final SetMap<String, EOLink> linkType_links = new SetMap<String, EOLink>();
		final SetMap<String, EOLink> loTypeID_links = new SetMap<String, EOLink>();
		final SetMap<String, EOLink> linkableObjectUID_links = new SetMap<String, EOLink>();
		final SetMap<String, EOLink> moduleDataUID_links = new SetMap<String, EOLink>();
		
		// Compute all mappings:
		for (final EOLink link : links) {
			linkType_links.add(link.getLinkTypeID(), link);
			// The link type of every link must be in the registry, because the result of
			// getLinkTypeByUID is dereferenced here to find the linkable object type.
			loTypeID_links.add(this.linkTypeRegistry.getLinkTypeByUID(link.getLinkTypeID()).getLinkableObjectTypeID(), link);
			linkableObjectUID_links.add(link.getLinkableObjectUID(), link);
			moduleDataUID_links.add(link.getModuleDataUID(), link);
		}
		
		for (final String linkTypeID : linkType_links.keySet()) {
			final Set<EOLink> addedLinks = linkType_links.get(linkTypeID);
			for (final ILinkModificationListener listener : this.mapLinkTypeID_linkModificationListeners.get(linkTypeID)) {
				// During server updates this check applies to all four listener groups alike.
				if (isDuringServerUpdate && !listener.informDuringServerUpdate()) {
					continue;
				}
				caller.callListener(listener, addedLinks);
			}
		}
		
		for (final String LOTypeID : loTypeID_links.keySet()) {
			final Set<EOLink> addedLinks = loTypeID_links.get(LOTypeID);
			for (final ILinkModificationListener listener : this.mapLoTypeID_linkModificationListeners.get(LOTypeID)) {
				if (isDuringServerUpdate && !listener.informDuringServerUpdate()) {
					continue;
				}
				caller.callListener(listener, addedLinks);
			}
		}
		
		for (final String linkableObjectUID : linkableObjectUID_links.keySet()) {
			final Set<EOLink> addedLinks = linkableObjectUID_links.get(linkableObjectUID);
			for (final ILinkModificationListener listener : this.mapLinkableObjectUID_linkModificationListeners.get(linkableObjectUID)) {
				if (isDuringServerUpdate && !listener.informDuringServerUpdate()) {
					continue;
				}
				caller.callListener(listener, addedLinks);
			}
		}
		
		for (final String moduleDataUID : moduleDataUID_links.keySet()) {
			final Set<EOLink> addedLinks = moduleDataUID_links.get(moduleDataUID);
			for (final ILinkModificationListener listener : this.mapModuleDataUID_linkModificationListeners.get(moduleDataUID)) {
				if (isDuringServerUpdate && !listener.informDuringServerUpdate()) {
					continue;
				}
				caller.callListener(listener, addedLinks);
			}
		}
	}
	
	/**
	 * Forwards the change to the project's property change manager as a model refresh, typed by
	 * the given class.
	 */
	private <T> void storePropertyChange(final PropertyChanges<? extends T> changes, final Class<T> clazz) {
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, clazz);
	}
	
	// Dummy methods for implementing the frame data interface for the GUI
	
	@Override
	public boolean handlesDataType(final String cockpitDataTypeID) {
		// Returning false keeps this manager out of type-based event handling.
		return false; // don't react on type events
	}
	
	@Override
	public boolean itemExistsOnServer(final String cockpitDataUID) {
		// Existence checks for links go through the linked data access facades; this frame data
		// method is not supported here and throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public ICockpitProjectData getCockpitProjectData(final String uid) {
		// Links cannot be looked up as project data by UID, so this returns null.
		return null;
	}
	
	@Override
	public IDataLabelProvider getDataLabelProvider() {
		return null;
	}
	
	
	/**
	 * For displayable modifications, the pending insertions and deletions are counted per link
	 * type. Each count becomes one added or deleted item labelled with the type's display name,
	 * and all of them go into a single container. Non-displayable requests return null.
	 */
	@Override
	public ILocalModificationContainer[] getLocalModifications(final boolean displayableOnly) {
		if (displayableOnly) {
			final EOLinkModificationContainer changes = this.linkAccessAgent.getChangesForProject();
			final Map<String, Integer> map_linkTypeID_numberOfAddedLinks = getLinkChangesMappedByLinkType(changes.getInsertLinks());
			// The array is sized by the number of counted link types, so it is filled exactly by
			// the loop below.
			final IAddedItem[] additions = new IAddedItem[map_linkTypeID_numberOfAddedLinks.keySet().size()];
			int index = 0;
			for (final Map.Entry<String, Integer> entry : map_linkTypeID_numberOfAddedLinks.entrySet()) {
				final ILinkType linkType = this.linkTypeRegistry.getLinkTypeByUID(entry.getKey());
				final IAddedItem addedItem = new AddedLinksOfLinkType(linkType.getDisplayName(), entry.getValue());
				additions[index] = addedItem;
				index++;
			}

			final Map<String, Integer> map_linkTypeID_numberOfDeletedLinks = getLinkChangesMappedByLinkType(changes.getDeleteLinks());
			final IDeletedItem[] deletions = new IDeletedItem[map_linkTypeID_numberOfDeletedLinks.keySet().size()];
			index = 0;
			for (final Map.Entry<String, Integer> entry : map_linkTypeID_numberOfDeletedLinks.entrySet()) {
				final ILinkType linkType = this.linkTypeRegistry.getLinkTypeByUID(entry.getKey());
				final IDeletedItem deletedItem = new DeletedLinksOfLinkType(linkType.getDisplayName(), entry.getValue());
				deletions[index] = deletedItem;
				index++;
			}
			
			// A one-element array holding the container, whether or not any link type was counted;
			// with no counts both arrays are empty.
			return new ILocalModificationContainer[] { new LinkModificationsForProjectView(additions, deletions) };
		} else {
			return null;
		}
	}

	/**
	 * Counts only links whose type is flagged as displayed to the user. For example, three changes
	 * where two have displayed type A and one has type B, which is not displayed, give the map
	 * {A=2}. The map's name says added links, but it is used for deletions too.
	 */
	private Map<String, Integer> getLinkChangesMappedByLinkType(final java.util.List<? extends EOLink> changes) {
		final Map<String, Integer> map_linkTypeID_numberOfAddedLinks = new HashMap<String, Integer>();
		for (final EOLink link : changes) {
			final String linkTypeID = link.getLinkTypeID();
			final ILinkType linkType = this.linkTypeRegistry.getLinkTypeByUID(linkTypeID);
			if(linkType.isModificationToBeDisplayedToTheUser()) {
				Integer linkNr = map_linkTypeID_numberOfAddedLinks.get(linkTypeID);
				if(linkNr != null) {
					linkNr = linkNr+1;
				} else {
					linkNr = 1;
				}
				map_linkTypeID_numberOfAddedLinks.put(linkTypeID, linkNr);
			}
		}
		return map_linkTypeID_numberOfAddedLinks;
	}
		
	/**
	 * From here on the frame data interface methods return null or false or have empty bodies;
	 * none of them reaches the link store.
	 */
	@Override
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		return null;
	}

	@Override
	public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass) {
		return null;
	}

	/**
	 * Data deletion, permission requests, moves and the two modification appliers have empty
	 * bodies. Link deletion goes through deleteLink and deleteLinks instead.
	 */
	@Override
	public void deleteData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {}

	@Override
	public void applySynchronousModification(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {}

	@Override
	public void applyAsynchronousModifications(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {}

	@Override
	public Collection<? extends IAttributeOwner> getData() {
		return null;
	}

	@Override
	public IAttributeOwner getParent(final IAttributeOwner child) {
		return null;
	}


	@Override
	public Collection<? extends IAttributeOwner> getChildren(final IAttributeOwner parent) {
		return null;
	}

	@Override
	public void requestAddPermission(final String name, final ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> attributes, final IAttributeOwner parent, final boolean forImport, final ILocksAndPermissionsTransactionController transactionController) {}


	@Override
	public Collection<? extends IAttributeOwner> addData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		return null;
	}


	/**
	 * No children are managed, consistent with getChildren and getParent returning null.
	 */
	@Override
	public boolean managesChildrenForType(final String dataTypeID) {
		return false;
	}

	@Override
	public void requestDataDeletePermission(final IAttributeOwner data, final ILocksAndPermissionsTransactionController transactionController) {}


	@Override
	public void requestMovePermission(final IAttributeOwner dataToMove, final IAttributeOwner newParent, final ILocksAndPermissionsTransactionController transactionController) {}


	@Override
	public void moveData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {}

	/**
	 * Does nothing.
	 * @param attributeOwner the attribute owner
	 */
	@Override
	public void dataModified(final IAttributeOwner attributeOwner) {}

	@Override
	public List<IFrameDataRW> importDataFromEO(final List<EOFrameData> eos) {
		return null;
	}
	
	/**
	 * Local link changes are reported through hasModifiedLink and hasLocalModifications rather
	 * than through this per-item query, which returns false.
	 */
	@Override
	public boolean isLocallyModified(final String dataUID) {
		return false;
	}
	
	@Override
	public boolean isLocallyAdded(final String dataUID) {
		return false;
	}

	@Override
	public IFrameDataFactory getDataFactory() {
		return null;
	}

	@Override
	public IAttributeOwner getServerState(final String dataUID) {
		return null;
	}

	@Override
	public void visitAllAttributeOwnerRWs(final IAttributeOwnerRW.IVisitor visitor) {}

	/**
	 * Link types have no attribute types here, matching the null results of the other attribute
	 * queries above.
	 */
	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return null;
	}
}
