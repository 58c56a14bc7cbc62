/*
 * Routes one module's link operations to per-link-type access facades obtained from the frame's
 * link manager, and turns the links it gets back into module data items through the data manager.
 * construct must run first; registerLinkTypes then fills the map keyed by link type UID that most
 * methods look up, and registerLinkedDataAccessFacade fills a second map keyed by data type ID.
 * Items flagged historic are answered from versioned link data at their modification count, and
 * other items from current links. Acquiring locks for a link wraps the facade's LockResult in a
 * LockAccess, which the caller releases later.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.links.ILinkModificationListener;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLinkManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLockManager;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public class LinkMgr {

	/**
	 * Used only to warn about links whose module data item cannot be found.
	 */
	private static final ILogger logger = Logger.getLogger(LinkMgr.class);

	private IFrameProjectAgent projectAgent;
	private IModuleLinkManager manager;

	private String moduleID;

	private AbstractDataMgr dataMgr;

	/**
	 * Keyed by link type UID and filled only by registerLinkTypes, so any link type passed to a
	 * lookup below must have been registered there; otherwise get returns null and the call throws
	 * NullPointerException.
	 */
	private final Map<String, ILinkTypeLinkAccessFacade> mapLinkTypeID_linkAccessFacade = new HashMap<String, ILinkTypeLinkAccessFacade>();
	/**
	 * Keyed by the data type ID of each registered linked data access facade; only
	 * linkableObjectProviderIDExists reads it, and it checks the keys alone.
	 */
	private final Map<String, ILOLinkAccessFacade> mapDataTypeID_LOLinkAccessFacade = new HashMap<String, ILOLinkAccessFacade>();

	/*--- Construction --- */

	public void construct(final IFrameProjectAgent agent, final IModuleLinkManager mgr, final String mID, final AbstractDataMgr dataMngr) {
		// Must run before any other method, because the lookups below dereference the manager and
		// data manager stored here, and acquireLocksForLinkData reads the module lock manager from
		// the agent.
		assert mgr != null : "mgr must not be null";
		assert mID != null : "mID must not be null";
		assert dataMngr != null : "dataMgr must not be null";

		this.projectAgent = agent;
		this.manager = mgr;
		this.moduleID = mID;
		this.dataMgr = dataMngr;
	}

	/*--- Operations for Operations --- */

	public LockAccess acquireLocksForLinkData(final String linkableObjectUID, final String moduleDataUID, final String linkType) {
		// The facade works out which locks the link needs and reports them in a LockResult; the
		// module lock manager is kept alongside it so the returned LockAccess can release those
		// locks later.
		final IModuleLockManager lockMgr = this.projectAgent.getModuleLockManager();
		final ILinkTypeLinkAccessFacade linkTypeLinkAccessFacade = this.mapLinkTypeID_linkAccessFacade.get(linkType);
		final LockResult lockResult = linkTypeLinkAccessFacade.acquireLocksForLinkData(linkableObjectUID, moduleDataUID);
		final LockAccess lockAccess = new LockAccess(lockMgr, lockResult);

		return lockAccess;
	}

	/**
	 * The facade takes the module data UID before the linkable object UID, so the arguments are
	 * passed in the reverse of this method's order.
	 */
	public IStatus createLink(final String linkableObjectUID, final String moduleDataItemUID, final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).createLink(moduleDataItemUID, linkableObjectUID);
	}

	/**
	 * The link type comes from the log entry itself rather than from a parameter, so that type
	 * must already be registered.
	 */
	public IStatus addVersionedLink(final EOLinkLog link) {
		return this.mapLinkTypeID_linkAccessFacade.get(link.getLinkTypeID()).addVersionedLink(link);
	}

	public void removeVersionedLink(final EOLinkLog link) {

		this.mapLinkTypeID_linkAccessFacade.get(link.getLinkTypeID()).removeVersionedLink(link);
	}

	/*--- Operations for Side Effects --- */

	@SuppressWarnings("unchecked")
	public Set<? extends EOLink> getLinksForLinkableObject(final IModuleData item, final String linkType) {
		// Historic items read links as they stood at the item's modification count, and current
		// items read the live links; both branches return the facade's set unchanged.
		final ILinkTypeLinkAccessFacade linkFacade = this.mapLinkTypeID_linkAccessFacade.get(linkType);
		final String itemUID = item.getUID();
		final int modCount = item.getModificationCount();

		if (item.isHistoricItem()) {
			return linkFacade.getVersionedLinksForLinkableObject(itemUID, modCount);
		} else {
			return linkFacade.getLinksForLinkableObject(itemUID);
		}
	}

	/**
	 * Versioned lookup that returns the module data linked to the object as it stood at modCount.
	 */
	public Collection getModuleData(final String linkableObjectUID, final int modCount, final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).getVersionedModuleData(linkableObjectUID, modCount);
	}

	/**
	 * Collects into a HashSet, so an item referenced by several links is returned once, judged by
	 * equals.
	 */
	public Collection<IModuleData> getAllModuleData(final String linkType) {
		final Set<IModuleData> moduleData = new HashSet<IModuleData>();

		//DataType zu einem LinkType holen:
		final String dataTypeUID = this.dataMgr.getLinkTypesHelper().getLinkSourceDataTypeIDForLinkType(linkType);

		final ILinkTypeLinkAccessFacade linkFacade = this.mapLinkTypeID_linkAccessFacade.get(linkType);
		//Links holen:
		for (final EOLink link : linkFacade.getAllLinks()) {
			// Every link's module data UID is resolved against the single source data type of the
			// link type.
			moduleData.add(this.dataMgr.getItem(dataTypeUID, link.getModuleDataUID()));
		}
		return moduleData;
	}

	/**
	 * One module data item to many linkable objects: the item's UID goes first, then the UIDs
	 * extracted from the linkable objects.
	 */
	public Collection<EOLink> createLinks(final Collection<? extends IModuleData> linkableObjects, final IModuleData moduleDataItem, final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).createLinks(moduleDataItem.getUID(), extractModuleDataUIDs(linkableObjects));
	}

	/**
	 * One linkable object to many module data items: the extracted UIDs go first and the object
	 * UID second, the reverse of the overload above.
	 */
	public Collection<EOLink> createLinks(final String linkableObjectUID, final Collection<? extends IModuleData> moduleData, final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).createLinks(extractModuleDataUIDs(moduleData), linkableObjectUID);
	}

	/**
	 * Keeps the input's iteration order and size; an empty input yields an empty list.
	 */
	private Collection<String> extractModuleDataUIDs(final Collection<? extends IModuleData> moduleData) {
		assert moduleData != null;
		final Collection<String> moduleDataUIDs = new ArrayList<String>(moduleData.size());
		for (final IModuleData moduleDataItem : moduleData) {
			moduleDataUIDs.add(moduleDataItem.getUID());
		}
		return moduleDataUIDs;
	}

	/**
	 * As in createLink, the module data UID is passed to the facade before the linkable object
	 * UID.
	 */
	public IStatus deleteLink(final String linkableObjectUID, final String moduleDataItemUID, final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).deleteLink(moduleDataItemUID, linkableObjectUID);
	}

	/**
	 * Same historic/current split as getLinksForLinkableObject, but it returns the objects at the
	 * other end of the links.
	 */
	public Collection getLinkableObjects(final IModuleData moduleDataItem, final String linkType) {
		final ILinkTypeLinkAccessFacade linkFacade = this.mapLinkTypeID_linkAccessFacade.get(linkType);
		if (moduleDataItem.isHistoricItem()) {
			return linkFacade.getVersionedLinkableObjects(moduleDataItem.getUID(), moduleDataItem.getModificationCount());
		} else {
			return linkFacade.getLinkableObjects(moduleDataItem.getUID());
		}
	}

	/**
	 * Always reads current links; there is no versioned branch because only a UID is given.
	 */
	public Collection<? extends ICockpitProjectData> getLinkableObjects(final String moduleDataUID, final String linkType) {
		final ILinkTypeLinkAccessFacade linkFacade = this.mapLinkTypeID_linkAccessFacade.get(linkType);
		return linkFacade.getLinkableObjects(moduleDataUID);
	}

	/**
	 * Builds a probe EOLink from the arguments plus this manager's module ID, and the facade
	 * decides whether a matching link is stored.
	 */
	public boolean linkExists(final String projectUID, final String linkableObjectID, final IModuleData moduleDataItem, final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).linkExists(new EOLink(projectUID, linkableObjectID, moduleDataItem.getUID(), this.moduleID, linkType));
	}

	/**
	 * All three arguments must be non-null when assertions are enabled; the lookup itself uses
	 * only the current links of the linkable object.
	 */
	public Collection getModuleData(final String linkableObjectUID, final String linkType, final String planUID) {
		assert linkableObjectUID != null : "linkableObjectUID must not be null";
		assert linkType != null : "linkTypeID must not be null";
		assert planUID != null : "planUID must not be null";

		return this.mapLinkTypeID_linkAccessFacade.get(linkType).getModuleData(linkableObjectUID);
	}

	public Set<EOLink> getLinksForLinkableObject(final String linkableObjectID, final String linkType) {
		assert linkableObjectID != null : "linkableObjectUID must not be null";
		assert linkType != null : "linkTypeID must not be null";

		return this.mapLinkTypeID_linkAccessFacade.get(linkType).getLinksForLinkableObject(linkableObjectID);
	}

	/**
	 * Historic items read the versioned links at their modification count, and all others read the
	 * current links.
	 */
	@SuppressWarnings("unchecked")
	public Set<? extends EOLink> getLinksForModuleDataItem(final IModuleData data, final String linkType) {
		assert data != null : "data must not be null";
		assert linkType != null : "linkTypeID must not be null";

		if (data.isHistoricItem()) {
			return this.mapLinkTypeID_linkAccessFacade.get(linkType).getVersionedLinksForModuleDataItem(data.getUID(), data.getModificationCount());
		}
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).getLinksForModuleDataItem(data.getUID());
	}

	/**
	 * The link carries its own link type; the facade's result is cast, so a non-IModuleData result
	 * throws ClassCastException.
	 */
	public IModuleData getModuleData(final EOLink link) {
		return (IModuleData) this.mapLinkTypeID_linkAccessFacade.get(link.getLinkTypeID()).getModuleDataItem(link);
	}

	public ICockpitProjectData getLinkableObject(final EOLink link) {
		return this.mapLinkTypeID_linkAccessFacade.get(link.getLinkTypeID()).getLinkableObject(link);
	}

	/*--- Operations for Side Effects for module connections --- */

	public Collection<? extends IModuleData> getModuleData(final String linkableObjectID, final String linkType) {
		// Unlike the facade's own module data lookup, this resolves each current link through the
		// data manager using the link type's source data type. The result is empty when there are
		// no links or no data type, and a link whose item is missing is logged and skipped.
		// Example: three links with one item not found give two elements and one warning.
		assert linkableObjectID != null : "linkableObjectUID must not be null";
		assert linkType != null : "linkTypeID must not be null";

		final ILinkTypeLinkAccessFacade linkFacade = this.mapLinkTypeID_linkAccessFacade.get(linkType);
		final Collection<? extends EOLink> links = linkFacade.getLinksForLinkableObject(linkableObjectID);
		final Collection<IModuleData> elements = new ArrayList<IModuleData>(links.size());

		// no links found => empty collection
		if (!links.isEmpty()) {

			final String dataTypeUID = this.dataMgr.getLinkTypesHelper().getLinkSourceDataTypeIDForLinkType(linkType);

			// no data type found => empty collection
			if (dataTypeUID != null) {
				for (final EOLink link : links) {
					final IModuleData moduleData = this.dataMgr.getItem(dataTypeUID, link.getModuleDataUID());
					// warn if the accessed data not found
					if (moduleData != null) {
						elements.add(moduleData);
					} else {
						logger.warn("Link without module data: " + link);
					}
				}
			}
		}
		return elements;
	}

	/*--- Interface Basis --- */

	public void linkedItemDeleted(final IModuleData item) {
		// Forwards to the module link manager with the item's type ID alongside the item.
		assert item != null : "item must not be null";
		this.manager.linkedItemDeleted(item.getTypeID(), item);
	}

	/**
	 * True only for data type IDs registered through registerLinkedDataAccessFacade.
	 */
	public boolean linkableObjectProviderIDExists(final String linkableObjectProviderID) {
		assert linkableObjectProviderID != null : "linkableObjectProviderID must not be null";
		return this.mapDataTypeID_LOLinkAccessFacade.keySet().contains(linkableObjectProviderID);
	}

	public void addModificationListenerForLinkType( final String linkType, final ILinkModificationListener listener ) {
		this.manager.addLinkModificationListenerForLinkType( listener, linkType);
	}

	/*--- Basis Implementation --- */

	public void registerLinkedDataAccessFacade( final IModuleLinkManager linkManager, final Collection<? extends ILinkedDataAccessFacade> linkedDataAccessFacades, final boolean retrieveLOLinkAccessFacades ) {
		// Each facade is first registered with the given link manager, then its linkable-object
		// facade is fetched by data type ID; a repeated data type ID replaces the earlier map
		// entry.
		for(final ILinkedDataAccessFacade linkedDataAccessFacade :  linkedDataAccessFacades){
			linkManager.registerLinkedDataAccessFacade(linkedDataAccessFacade);

			final ILOLinkAccessFacade linkAccessFacade = linkManager.getLinkableObjectLinkAccessFacade(linkedDataAccessFacade.getDataTypeID());
			this.mapDataTypeID_LOLinkAccessFacade.put(linkedDataAccessFacade.getDataTypeID(), linkAccessFacade);
		}
	}

	/**
	 * Stores the facade that the link manager returns for each type under that type's UID; a
	 * repeated UID overwrites the earlier facade. Must run before any link operation for those
	 * types.
	 */
	public void registerLinkTypes( final IModuleLinkManager linkManager,  final Collection<? extends ILinkType> linkTypes) {
		assert linkManager != null : "linkManager must not be null";
		assert linkTypes != null : "linkTypes must not be null";

		for (final ILinkType linkType : linkTypes) {
			final ILinkTypeLinkAccessFacade linkFacade = linkManager.registerLinkType(linkType);
			this.mapLinkTypeID_linkAccessFacade.put(linkType.getUID(), linkFacade);
		}
	}

	public String getModuleID() {
		return this.moduleID;
	}

	/**
	 * Historic items go to the versioned overload with their modification count; current items go
	 * to the overload that resolves links through the data manager and skips missing items.
	 */
	public Collection<? extends IModuleData> getModuleData( final IModuleData linkableObject, final String linkType) {
		final String itemUID = linkableObject.getUID();
		final int modCount = linkableObject.getModificationCount();

		if (linkableObject.isHistoricItem()) {
			return getModuleData(itemUID, modCount, linkType);
		}
		else {
			return getModuleData(itemUID, linkType);
		}
	}

	/**
	 * Returns every link of the type, grouped by linkable object ID.
	 */
	public ISetMapWithFixReturnSetsRO<String,EOLink> getLinksForLinkType(final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).getAllLinksMappedByLinkableObjectID();
	}

	public Collection<EOLink> addLinks( final Collection<EOLink> links,  final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).addLinks(links);
	}

	/**
	 * The extracted linkable object UIDs go first and the module data UID second, an order
	 * different from the matching createLinks overload.
	 */
	public Collection<EOLink> deleteLinks(  final Collection<? extends IModuleData> linkableObjects, final IModuleData moduleDataItem,  final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).deleteLinks(extractModuleDataUIDs(linkableObjects), moduleDataItem.getUID());
	}

	/**
	 * The linkable object UID goes first, then the extracted module data UIDs.
	 */
	public Collection<EOLink> deleteLinks( final String linkableObjectUID, final Collection<? extends IModuleData> moduleData, final String linkType) {
		return this.mapLinkTypeID_linkAccessFacade.get(linkType).deleteLinks(linkableObjectUID, extractModuleDataUIDs(moduleData));
	}

	/**
	 * Deletes by the link value itself, taking its type from the link.
	 */
	public IStatus deleteLink(final EOLink link) {
		return this.mapLinkTypeID_linkAccessFacade.get(link.getLinkTypeID()).deleteLink(link);
	}

    /**
     * This is the same helper used internally to find a link type's source data type.
     */
    public ILinkTypeHelper getLinkTypeHelper() {
        return this.dataMgr.getLinkTypesHelper();
    }
}
