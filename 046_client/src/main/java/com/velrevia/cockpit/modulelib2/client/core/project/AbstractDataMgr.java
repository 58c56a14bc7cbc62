/*
 * Manages a project's module data items on the client, storing them through the inherited
 * string-ID data manager and connecting them to links, locks, permissions, history versions and
 * sections held by collaborators that construct wires in. Hierarchy queries treat every item as a
 * root, because getParent returns null and getChildren of a real item is empty. Unique names and
 * IDs are made by scanning existing values for the highest number or alphabet sequence and
 * incrementing it. When asked, a unique lock is taken for each candidate until one is granted.
 * Around asynchronous updates, subclasses call rememberLinksOfType before
 * restoreAttributeItemsOnAsynchronousUpdate, so that removed attribute items still linked from new
 * local items can be recreated. Callbacks from the base manager spread property changes along
 * links, clean up links and sequences on removal, and add link logs before commit.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.datamanager.AbstractDataManager_StringIDs;
import com.velrevia.cockpit.client.base.datamanager.DataAccessAgent;
import com.velrevia.cockpit.client.base.datamanager.IDataHandler_DataWithID;
import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IModuleStakeholderManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.CommitVersionedItemsHelper;
import com.velrevia.cockpit.frame.client.project.core.history.HistoryDataManager;
import com.velrevia.cockpit.frame.client.project.core.history.IHistoricDataItemConverter;
import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.UserDefinedAtributeDataManagementFacade;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.CustomModuleAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.HistoryRecordRelevantLinkTypes;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.java.collectionmaps.CollectionMap;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.java.collections.CollectionUtils;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;

import de.welreren.lib.util.Alphabet;
import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the link type helper and may override the ID prefix, separator and pattern
 * hooks and the empty lifecycle callbacks. The class is itself the modification-discard callback
 * that createModificationCallback returns.
 */
public abstract class AbstractDataMgr extends AbstractDataManager_StringIDs<IModuleData, EOModuleData>
		implements IModel, IDataMgr, DataAccessAgent.IModificationDiscardCallback<IModuleData, String> {

	/**
	 * Set by startImport and cleared by stopImport; it is only read through isImportRunning.
	 */
	private boolean importRunning = false;

	private final static ILogger logger = Logger.getLogger(AbstractDataMgr.class);

	// number of digits of the largest possible long value
	private final static int ID_MAX_LONG_DIGITS = Long.toString(Long.MAX_VALUE).length();

	/**
	 * Created in construct; it supplies the versions returned by getVersionedItem and
	 * getVersionsOfItem, converting historic EOs through the client data factory.
	 */
	private HistoryDataManager<IModuleData> historyDataManager;

	private IFrameProjectAgent projectAgent;

	private IModelController modelController;

	private AbstractPermissionMgr permissionMgr;

	private AbstractLockManager lockMgr;

	/**
	 * May be null; construct and projectClosed register or deregister it with the property change
	 * listeners only when it is set.
	 */
	private ProjectionMgr projectionMgr;

	private LinkMgr linkMgr;

	private ModuleFacade moduleFacade;

	private IClientDataFactory clientDataFactory;

	/**
	 * Holds one snapshot of link mappings per link type, written by rememberLinksOfType and read
	 * by restoreAttributeItemsOnAsynchronousUpdate; each snapshot call replaces all earlier
	 * entries.
	 */
	private final HashMap<String, ISetMapWithFixReturnSetsRO<String, EOLink>> linkMappingsBeforeAsynchronousUpdate = new HashMap<>();

	/**
	 * Holds IDs handed to receivers under a lock that may not yet be stored on any item, keyed by
	 * the type ID used for locking. They count when the highest ID is sought, so a second
	 * generation does not reuse them, and each is removed again when its lock is released.
	 */
	private final SetMap<String, String> map_typeID_temporarilyReservedIDs = new SetMap<>();

	/**
	 * Must run before the manager is used. The collaborators are stored first because the later
	 * steps call getLinkTypesHelper, getDataTypes and linkMgr. The asserted arguments must not be
	 * null, while projectionMgrP is null-checked before use.
	 */
	public void construct(final String projectUid_, final IFrameProjectAgent projectAgent_,
			final IModelController modelControllerP, final AbstractPermissionMgr permissionMgrP,
			final AbstractLockManager lockMgrP, final ProjectionMgr projectionMgrP, final LinkMgr linkMgrP,
			final PropertyChangesManager propertyChangesManager_, final ModuleFacade moduleFacade_,
			final IClientDataFactory clientDataFactoryP,
			final AbstractEncodableObjectFactory eoFactory) {

		assert permissionMgrP != null;
		assert lockMgrP != null;
		assert linkMgrP != null;
		assert propertyChangesManager_ != null;
		assert projectUid_ != null;
		assert projectAgent_ != null : "project must not be null";
		assert clientDataFactoryP != null;

		this.projectAgent = projectAgent_;
		this.permissionMgr = permissionMgrP;
		this.lockMgr = lockMgrP;
		this.projectionMgr = projectionMgrP;
		this.linkMgr = linkMgrP;
		this.modelController = modelControllerP;
		this.moduleFacade = moduleFacade_;
		this.clientDataFactory = clientDataFactoryP;

		// The inherited initialisation runs before the history manager is built and before
		// getDataTypes and the link helper are used below.
		super.init(projectUid_, projectAgent_, propertyChangesManager_);
		super.construct(eoFactory);

		// The cast in the converter assumes that every historic item for these data types is an
		// EOModuleData.
		this.historyDataManager = new HistoryDataManager<>(projectAgent_,
				new IHistoricDataItemConverter<IModuleData>() {
					@Override
					public IModuleData convertFromEO(final EOCockpitProjectData historicItemEO) {
						return clientDataFactoryP.convertFromEO((EOModuleData) historicItemEO);
					}
				}, this.getLinkTypesHelper(), "modulelib.standardmoduledata", this.getDataTypes()); //$NON-NLS-1$

		// The projection manager gets change notifications for EOLink objects only.
		if (projectionMgrP != null) {
			projectAgent_.getPropertyChangesListenerManager().register(this.projectionMgr, EOLink.class);
		}

		// Listeners are registered last, once linkMgr and the history manager exist.
		this.registerLinkModificationListeners();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IDataHandler_DataWithID<IModuleData, String, String, String, EOModuleData> createDataHandler() {
		// Items are kept by DataHandler_ModuleData, which converts through the same client data
		// factory used for historic items.
		return new DataHandler_ModuleData(this.getProjectUID(), this.clientDataFactory);
	}

	protected DataAccessAgent.IModificationDiscardCallback<IModuleData, String> createModificationCallback() {
		// The manager itself is the discard callback, so discarded modifications are reported back
		// to this instance.
		return this;
	}

	@Override
	public IFrameProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	@Override
	public ModuleFacade getModuleFacade() {
		return this.moduleFacade;
	}

	/**
	 * For each documentation data type, registers a version listener on every link type relevant
	 * to its history record, so changes to those links are reported against the item that
	 * extractItem finds. Module and frame attribute link types find the item through the link's
	 * module data UID, and children link types find it through the linkable object UID. In every
	 * case the item is looked up under the documentation data type.
	 */
	private void registerLinkModificationListeners() {
		for (final String dataTypeID : this.getDataTypesHelper().getDocumentationDataTypes()) {
			final HistoryRecordRelevantLinkTypes linkTyes = this.getLinkTypesHelper()
					.getLinkTypesForHistoryRecord(dataTypeID);
			for (final String linkType : linkTyes.getModuleDataAttributeLinkTypes()) {
				this.linkMgr.addModificationListenerForLinkType(linkType, new VersionLinkModificationListener(this) {

					@Override
					protected IModuleData extractItem(final EOLink link) {
						final String itemID = link.getModuleDataUID();
						return AbstractDataMgr.this.getItem(dataTypeID, itemID);
					}
				});
			}
			for (final String linkType : linkTyes.getFrameDataAttributeLinkTypes()) {
				this.linkMgr.addModificationListenerForLinkType(linkType, new VersionLinkModificationListener(this) {

					@Override
					protected IModuleData extractItem(final EOLink link) {
						final String itemID = link.getModuleDataUID();
						return AbstractDataMgr.this.getItem(dataTypeID, itemID);
					}
				});
			}
			for (final String linkType : linkTyes.getChildrenLinkTypes()) {
				this.linkMgr.addModificationListenerForLinkType(linkType, new VersionLinkModificationListener(this) {

					@Override
					protected IModuleData extractItem(final EOLink link) {
						final String itemID = link.getLinkableObjectUID();
						return AbstractDataMgr.this.getItem(dataTypeID, itemID);
					}
				});
			}
		}
	}

	@Override
	public void undoItemCreation(final Collection<? extends IModuleData> createdItems,
			final Collection<EOLink> createdLinks) {
		// Links are deleted first, so no created link is left pointing at an item that has already
		// been removed.
		for (final EOLink link : createdLinks) {
			this.getLinkMgr().deleteLink(link);
		}
		this.removeItems(createdItems);
	}

	@Override
	public List<? extends IModuleData> getVersionsOfItem(final IModuleData item) {
		assert item != null;

		final List<IModuleData> versions = new ArrayList<>();
		// Versions are numbered from 1 to the modification count. A version that cannot be fetched
		// is logged and skipped, so the list can be shorter than the count; for example, modCount
		// 3 with version 2 unavailable gives versions 1 and 3.
		final int modCount = item.getModificationCount();
		for (int i = 1; i <= modCount; i++) {
			final IModuleData version = this.getVersionedItem(item.getTypeID(), item.getUID(), i);
			if (version != null) {
				versions.add(version);
			} else {
				logger.warn("Could not retrieve version " + i + " of " + item.getTypeID() + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ item.getDisplayRepresentation());
			}
		}

		return versions;
	}

	@Override
	public IModuleData getParent(final IModuleData item) {
		assert item != null;

		// The hierarchy is flat in this class: every item is treated as a root with no parent.
		return null;
	}

	@Override
	public Collection<IModuleData> getChildren(final IModuleData item) {
		// A null item stands for the top level and yields all root items, while any real item has
		// no children here.
		if (item == null) {
			return this.getAllRootItems();
		} else {
			return new ArrayList<>();
		}
	}

	@Override
	public Collection<IModuleData> getChildren(final IModuleData item, final String typeID) {

		// Filters a copy, so the collection returned by getChildren is not altered, and keeps only
		// children whose type ID equals typeID exactly.
		final Collection<IModuleData> children = new ArrayList<>(this.getChildren(item));

		final Iterator<IModuleData> i = children.iterator();
		while (i.hasNext()) {
			final IModuleData child = i.next();
			if (!child.getTypeID().equals(typeID)) {
				i.remove();
			}
		}
		return children;
	}

	@Override
	public Collection<IModuleData> getAllAscendants(final IModuleData item) {
		// The item itself is excluded because the recursion starts at its parent.
		final IModuleData parent = this.getParent(item);
		if (parent == null) {
			return new ArrayList<>();
		}
		return this.internalGetAllAscendants(parent);
	}

	/**
	 * Returns ascendants ordered from the topmost item down to the given one, because each level
	 * adds its item after its own ancestors. For example, a chain A over B over C, called with C,
	 * gives [A, B, C].
	 */
	private Collection<IModuleData> internalGetAllAscendants(final IModuleData item) {
		final IModuleData parent = this.getParent(item);
		final Collection<IModuleData> ascendants;
		if (parent == null) {
			ascendants = new ArrayList<>();
		} else {
			ascendants = this.internalGetAllAscendants(parent);
		}
		ascendants.add(item);
		return ascendants;
	}

	@Override
	public Collection<IModuleData> getAllDescendants(final IModuleData item) {
		// Direct children come first, followed by the descendants of each child in turn, all
		// appended to the collection that getChildren produced.
		final Collection<IModuleData> children = this.getChildren(item);
		final Collection<IModuleData> subChildren = new ArrayList<>();

		for (final IModuleData child : children) {
			subChildren.addAll(this.getAllDescendants(child));
		}

		children.addAll(subChildren);
		return children;
	}

	@Override
	public int getNumberOfAllDescendants(final IModuleData item, final String typeID) {
		// Counts matching items at every depth and still descends into children of other types.
		// For example, a root of type T whose child of type U has a child of type T counts 2 for T
		// when called with null.
		int nr = 0;

		final Collection<IModuleData> children = this.getChildren(item);

		for (final IModuleData child : children) {

			if (child.getTypeID().equals(typeID)) {
				nr++;
			}
			nr = nr + this.getNumberOfAllDescendants(child, typeID);
		}

		return nr;
	}

	@Override
	public Section getSection(final IModuleData rootItem) {
		// Only linked objects that are Sections are kept. When several are linked, the first in
		// iteration order wins, and null means no section.
		final Collection<Section> sectionCollection = CollectionUtils.getTypedCollection(this.linkMgr.getLinkableObjects(
				rootItem, this.getLinkTypesHelper().getSectionLinkTypeID(rootItem.getTypeID())), Section.class);

		if (!sectionCollection.isEmpty()) {
			return sectionCollection.iterator().next();
		}

		return null;
	}

	@Override
	public void setSection(final IModuleData rootItem, final Section newSection) {
		// The current section link is deleted before the new one is created, so this method leaves
		// at most one section link of this type on the item. newSection is dereferenced, so it
		// must not be null.
		final Section currentSection = this.getSection(rootItem);
		if (currentSection != null) {
			this.linkMgr.deleteLink(currentSection.getUID(), rootItem.getUID(),
					this.getLinkTypesHelper().getSectionLinkTypeID(rootItem.getTypeID()));
		}
		this.linkMgr.createLink(newSection.getUID(), rootItem.getUID(),
				this.getLinkTypesHelper().getSectionLinkTypeID(rootItem.getTypeID()));
	}

	public IModelController getModelController() {
		return this.modelController;
	}

	@Override
	public AbstractLockManager getLockMgr() {
		return this.lockMgr;
	}

	@Override
	public AbstractPermissionMgr getPermissionMgr() {
		return this.permissionMgr;
	}

	protected abstract ILinkTypeHelper getLinkTypesHelper();

	@Override
	public Collection<? extends IModuleData> getModuleData(final String linkableObjectUID, final String linkTypeID,
			final String planUID) {
		return this.linkMgr.getModuleData(linkableObjectUID, linkTypeID, planUID);
	}

	@Override
	public Collection<? extends IModuleData> getModuleData(final String linkableObjectUID, final String linkTypeID) {
		return this.linkMgr.getModuleData(linkableObjectUID, linkTypeID);
	}

	@Override
	public Collection<? extends IModuleData> getModuleData(final String linkableObjectUID, final int modCount,
			final String linkTypeID) {
		return this.linkMgr.getModuleData(linkableObjectUID, modCount, linkTypeID);
	}

	@Override
	public Collection<? extends ICockpitProjectData> getLinkableObjects(final IModuleData moduleData,
			final String linkTypeID) {
		return this.linkMgr.getLinkableObjects(moduleData, linkTypeID);
	}

	public LinkMgr getLinkMgr() {
		return this.linkMgr;
	}

	public void callbackAsynchronousUpdateStarted() {
		// nothing to do
	}

	public void callbackAsynchronousUpdateCompleted() {
		// nothing to do
	}

	/**
	 * Reconciles attribute items created locally with equivalent ones received asynchronously. For
	 * each locally added item of dataTypeUID, an isomorphic incoming item with a different UID
	 * takes over all its links of the given types, and the local duplicate is then removed.
	 */
	protected void mergeAttributeItemsOnAsynchronousUpdate(
			final Collection<IModuleData> asynchronouslyAddedItems, final String dataTypeUID,
			final Collection<String> linkTypeIDs) {
		final Collection<IModuleData> locallyAddedAttributeItems = this.getLocallyAddedItems(dataTypeUID);

		for (final IModuleData locallyAddedAttributeItem : locallyAddedAttributeItems) {
			final IModuleData sameAttributeItem = containsAttributeItemWithSameName(asynchronouslyAddedItems,
					locallyAddedAttributeItem);
			if (sameAttributeItem != null) {
				// we found the attribute item which was received asynchronously,
				// now let's reroute the links which had been created locally
				// from the locally created item to the item which was received asynchronously

				for (final String linkTypeID : linkTypeIDs) {
					// Each link keeps its module data end and is rebuilt with the incoming item as
					// the linkable object.
					for (final EOLink oldLink : this.getLinkMgr().getLinksForLinkableObject(
							locallyAddedAttributeItem.getUID(), linkTypeID)) {
						this.getLinkMgr().deleteLink(oldLink.getLinkableObjectUID(), oldLink.getModuleDataUID(),
								linkTypeID);
						this.getLinkMgr().createLink(sameAttributeItem.getUID(), oldLink.getModuleDataUID(),
								linkTypeID);
					}
				}
				// remove locally created item
				this.internallyRemoveItem(locallyAddedAttributeItem);
			}
		}
	}

	/**
	 * Returns the first item in the collection that is isomorphic to attributeItem but has another
	 * UID, or null, so the item never matches itself.
	 */
	private static IModuleData containsAttributeItemWithSameName(final Collection<IModuleData> attributeItemsToCompare,
			final IModuleData attributeItem) {
		for (final IModuleData attributeItemToCompare : attributeItemsToCompare) {
			if (attributeItem.isIsomorphic(attributeItemToCompare)) {
				if (!attributeItem.getUID().equals(attributeItemToCompare.getUID())) {
					return attributeItemToCompare;
				}
			}
		}
		return null;
	}

	/**
	 * Each link type later passed to restoreAttributeItemsOnAsynchronousUpdate must have been
	 * remembered here first, because restore looks up a snapshot for every link type it gets.
	 */
	protected void rememberLinksOfType(final Collection<String> linkTypeIds) {

		// Earlier snapshots are dropped, so only the link types of the latest call are available.
		this.linkMappingsBeforeAsynchronousUpdate.clear();

		for (final String linkTypeID : linkTypeIds) {
			final ISetMapWithFixReturnSetsRO<String, EOLink> linkMappings = this.getLinkMgr().getLinksForLinkType(
					linkTypeID);
			this.linkMappingsBeforeAsynchronousUpdate.put(linkTypeID, linkMappings);
		}
	}

	/**
	 * Keeps removed attribute items alive for local work. If a link recorded before the update
	 * joined a removed item to a module data item of the link's source type that isNew still
	 * reports as new, a copy of the removed item is added and the link is recreated to point at
	 * it.
	 */
	protected final void restoreAttributeItemsOnAsynchronousUpdate(
			final Collection<IModuleData> asynchronouslyRemovedItems, final Collection<String> linkTypeIDs) {
		for (final IModuleData removedAttributeItem : asynchronouslyRemovedItems) {
			IModuleData restoredAttributeItem = null;
			for (final String linkTypeID : linkTypeIDs) {
				final String attributeOwnerDataTypeID = this.getLinkTypesHelper()
						.getLinkSourceDataTypeIDForLinkType(linkTypeID);
				final Collection<EOLink> links = this.linkMappingsBeforeAsynchronousUpdate.get(linkTypeID).get(
						removedAttributeItem.getUID());

				for (final EOLink link : links) {
					final String linkedModuleDataUID = link.getModuleDataUID();
					if (this.isNew(linkedModuleDataUID, attributeOwnerDataTypeID)) {

						// The copy is made lazily and at most once per removed item, so all its
						// surviving links across every link type point to the same restored copy.
						if (restoredAttributeItem == null) {
							restoredAttributeItem = this.restoreCopyOfRemovedItem(removedAttributeItem);
						}
						this.getLinkMgr().createLink(restoredAttributeItem.getUID(), linkedModuleDataUID, linkTypeID);
					}
				}
			}
		}
	}

	private IModuleData restoreCopyOfRemovedItem(final IModuleData removedItem) {
		// The copy, not the removed instance, is added inside a model transaction and returned for
		// relinking.
		final IModuleData newItem = removedItem.copy(false);
		this.getModelTransactionManager().executeTransaction(new Runnable() {

			@Override
			public void run() {
				AbstractDataMgr.this.addItem(newItem);
			}
		});
		return newItem;
	}

	@Override
	public IModuleData getVersionedItem(final String dataTypeID, final String UID, final int modCount) {
		// The history manager takes the UID first, then the data type, then the version number.
		return this.historyDataManager.getHistoricItem(UID, dataTypeID, modCount);
	}

	@Override
	public Collection<? extends IModuleData> getModuleData(final IModuleData linkableObject, final String linkTypeID) {
		return this.linkMgr.getModuleData(linkableObject, linkTypeID);
	}

	@Override
	public Collection<IModuleData> getAllModuleData(final String linkTypeID) {
		assert linkTypeID != null : "linkTypeID must not be null";
		return this.linkMgr.getAllModuleData(linkTypeID);
	}

	@Override
	public void newProjectCreated() {
		// override if needed
	}

	@Override
	public final void projectInitialized() {
		// Permissions are initialised before the subclass hook runs, and the method is final so
		// this order always holds.
		this.permissionMgr.initialise();
		this.projectInitialized_callbackForSubClasses();
	}

	public void projectInitialized_callbackForSubClasses() {
		// override if needed
	}

	@Override
	public void clearPermissions(final Collection<? extends IPermissionOperand> permissionOperands) {
		this.permissionMgr.clearPermissions(permissionOperands);
	}

	@Override
	public void clearPermissions(final IPermissionOperand permissionOperand) {
		this.permissionMgr.clearPermissions(permissionOperand);
	}

	@Override
	public IModuleStakeholderManager getStakeholderManager() {
		return this.getProjectAgent().getModuleStakeholderManager();
	}

	@Override
	public Locale getProjectLanguage() {
		// Builds the locale from the project's language string alone, with no country part.
		return new Locale(this.projectAgent.getLanguage());
	}

	@Override
	public void projectClosed() {
		// Undoes the listener registration made in construct.
		if (this.projectionMgr != null) {
			this.projectAgent.getPropertyChangesListenerManager().deregister(this.projectionMgr);
		}

		this.permissionMgr.projectClosed();

	}

	@Override
	public boolean assertIDIsSet(final IModuleData item) {
		// Types without an ID attribute always pass; otherwise the ID's unique string must be
		// non-null and non-empty.
		final String idAttributeRoleID = item.getTypeDescription().getIDAttribute();

		if (idAttributeRoleID == null) {
			return true;
		}

		final String id = item.getAttribute(idAttributeRoleID).getUniqueStringRepresentation();

		if (id != null && id.length() > 0) {
			return true;
		}

		return false;
	}

	@Override
	public boolean hasExistingID(final IModuleData item) {
		// Types without an ID attribute never clash. Otherwise, another item of the same type
		// found under the same unique ID string counts as a clash, but finding the item itself
		// does not.
		final String idAttributeRoleID = item.getTypeDescription().getIDAttribute();

		if (idAttributeRoleID == null) {
			return false;
		}

		final IModuleData itemWithSameID = this.getItemByID(item.getTypeID(), item.getAttribute(idAttributeRoleID)
				.getUniqueStringRepresentation());

		if (itemWithSameID != null && !itemWithSameID.equals(item)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean hasExistingName(final IModuleData item, final IModuleData parent) {
		final String nameAttributeRoleID = item.getTypeDescription().getNameAttribute();

		if (nameAttributeRoleID == null) {
			return false;
		} else {
			// Siblings are the same-type children of parent. getChildren with a type returns a
			// fresh list, so removing the item does not touch stored data.
			final Collection<IModuleData> itemsToCompare = this.getChildren(parent, item.getTypeID());

			itemsToCompare.remove(item);

			return existsItemWithEqualAttributeValue(item, itemsToCompare, nameAttributeRoleID);

		}
	}

	private static boolean existsItemWithEqualAttributeValue(final IModuleData item,
			final Collection<IModuleData> itemsToCompare, final String attributeRoleID) {
		// Display strings are compared with exact, case-sensitive equality.
		final String itemAttributeValue = item.getAttribute(attributeRoleID).getDisplayStringRepresentation();

		for (final IModuleData itemToCompare : itemsToCompare) {

			final String itemToCompareAttributeValue = itemToCompare.getAttribute(attributeRoleID)
					.getDisplayStringRepresentation();

			if (itemToCompareAttributeValue.equals(itemAttributeValue)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String generateNewName(final IModuleData item, final IModuleData parent, final boolean acquireLock,
			final LockAccessWrapper lockAccessWrapper) {
		// Produces a name unique among same-type siblings. It uses the wished name if no sibling
		// has it, or else the wished name followed by " (n)", where n is one more than the highest
		// number already used in that form. With acquireLock, each candidate must also win a
		// unique name lock, and null is returned when an exclusive project lock conflicts.
		final String nameAttributeRoleID = item.getTypeDescription().getNameAttribute();

		assert nameAttributeRoleID != null;

		final String wishedName = item.getAttribute(nameAttributeRoleID).getDisplayStringRepresentation();

		boolean nameExists = false;
		long maxNameExtensionNumber = 0;
		// let's first check whether this name exists already, and at the
		// same time find the highest name extension already used

		final Collection<IModuleData> itemCollection = this.getChildren(parent, item.getTypeID());

		// For example, the wished name "Task" with siblings "Task", "Task (2)" and "Task (x)" sets
		// nameExists and a maximum of 2, since "x" does not parse, so the first candidate is "Task
		// (3)".
		for (final IModuleData existingItem : itemCollection) {
			final String existingItemName = existingItem.getAttribute(nameAttributeRoleID).getDisplayStringRepresentation();
			if (existingItemName.equals(wishedName)) {
				nameExists = true;
			} else if (existingItemName.startsWith(wishedName)) {
				String tail = existingItemName.substring(wishedName.length());
				if (tail.startsWith(" (") && tail.endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
					tail = tail.substring(2, tail.length() - 1);
					try {
						final long nameExtensionNumber = Long.parseLong(tail);
						if (nameExtensionNumber > maxNameExtensionNumber) {
							maxNameExtensionNumber = nameExtensionNumber;
						}
					} catch (final NumberFormatException e) {
						// ignore it; tail is not a number
					}
				}
			}
		}

		// A free wished name is used directly. If its lock is refused for a reason other than an
		// exclusive project lock, the code falls through and tries numbered names.
		if (!nameExists) {
			if (!acquireLock) {
				return wishedName;
			}
			final LockAccess lock = this.lockMgr.acquireUniqueNameLock(wishedName, item.getTypeID(),
					(parent != null ? parent.getUID() : null));
			if (lock.hasLock()) {
				if (lockAccessWrapper != null) {
					lockAccessWrapper.setLockAccess(lock);
				}
				return wishedName;
			} else if (lock.isExclusiveProjectLockConflicting()) {
				return null;
			}
		}

		// Numbers below the highest used one are never tried, even if free. The loop ends only by
		// returning, and a refused lock moves on to the next number.
		long nameExtensionNumber = maxNameExtensionNumber + 1;

		do {
			final String extendedName = wishedName + " (" + nameExtensionNumber + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			if (!acquireLock) {
				return extendedName;
			}
			final LockAccess lock = this.lockMgr.acquireUniqueNameLock(extendedName, item.getTypeID(),
					(parent != null ? parent.getUID() : null));
			if (lock.hasLock()) {
				if (lockAccessWrapper != null) {
					lockAccessWrapper.setLockAccess(lock);
				}
				return extendedName;
			} else if (lock.isExclusiveProjectLockConflicting()) {
				return null;
			}
			nameExtensionNumber++;
		} while (true);
	}

	@Override
	public String generateNewID(final IModuleDataTypeDescription itemTypeDescription, final int idType,
			final IModuleData parent, final boolean acquireLock, final LockAccessWrapper lockAccessWrapper)
			throws EXCockpitLockDenied {
		// The one-element array lets the anonymous receiver hand the ID back, since captured
		// locals must be effectively final.
		final String[] newID = new String[1];

		final SetMap<IModuleData, INewIDReceiver> map_parent_idReceiver = new SetMap<>();
		map_parent_idReceiver.add(parent, new INewIDReceiver() {

			@Override
			public void setNewID(final String newID_) {
				newID[0] = newID_;
			}

			@Override
			public void setLock(final LockAccess lock) {
				if (lockAccessWrapper != null) {
					lockAccessWrapper.setLockAccess(lock);
				}
			}
		});

		// Temporary reservation is requested exactly when the caller supplied a wrapper to hold
		// the lock.
		this.generateNewIDs(map_parent_idReceiver, itemTypeDescription, idType, acquireLock, lockAccessWrapper != null);

		return newID[0];
	}

	@Override
	public String generateNewID(final int idType, final String prefix, final String separator,
			final Object incrementParameter, final Collection<IModuleData> existingItems,
			final String idAttributeRoleID, final boolean acquireLock, final String idTypeForLocking,
			final LockAccessWrapper lockAccessWrapper) throws EXCockpitLockDenied {
		final String[] newID = new String[1];
		// Delegates with a single receiver and an explicit prefix, separator and pattern, using
		// the same one-element capture as the other overload.
		this.generateNewIDs(Collections.singleton((INewIDReceiver) new INewIDReceiver() {

			@Override
			public void setNewID(final String newID_) {
				newID[0] = newID_;
			}

			@Override
			public void setLock(final LockAccess lock) {
				if (lockAccessWrapper != null) {
					lockAccessWrapper.setLockAccess(lock);
				}
			}
		}), idType, prefix, separator, incrementParameter, existingItems, idAttributeRoleID, acquireLock, idTypeForLocking, lockAccessWrapper != null);
		return newID[0];
	}

	@Override
	public void generateNewIDs(final CollectionMap<IModuleData, INewIDReceiver> map_parent_idReceivers,
			final IModuleDataTypeDescription itemTypeDescription, final int idType, final boolean acquireLock,
			final boolean reserveIDTemporarily) throws EXCockpitLockDenied {
		// Each parent can have its own prefix, separator and pattern, but existing IDs are
		// gathered from all items of the type. The increment pattern is fetched only for numeric
		// IDs (idType 0) and stays null otherwise.
		for (final IModuleData parent : map_parent_idReceivers.keySet()) {
			final Collection<IModuleData> existingItems = this.getAllItems(itemTypeDescription.getTypeID());

			final String idAttributeRoleID = itemTypeDescription.getIDAttribute();
			assert idAttributeRoleID != null;

			final String prefix = this.getIDPrefix(parent, itemTypeDescription);
			final String prefixSeparator = this.getPrefixSeparator(parent, itemTypeDescription);

			Object incrementParameter = null;
			if (idType == 0) {
				incrementParameter = this.getPattern(parent, itemTypeDescription);
			}

			this.generateNewIDs(map_parent_idReceivers.get(parent), idType, prefix, prefixSeparator,
					incrementParameter, existingItems, idAttributeRoleID, acquireLock, itemTypeDescription.getTypeID(),
					reserveIDTemporarily);
		}
	}

	/**
	 * Finds the highest tail among the reserved and existing IDs that match the prefix and
	 * separator, then increments from it once per receiver. The tail carries over between
	 * receivers, so they get successive, distinct IDs.
	 */
	private void generateNewIDs(final Collection<INewIDReceiver> idReceivers, final int idType, final String prefix,
			final String separator, final Object incrementParameter, final Collection<IModuleData> existingItems,
			final String idAttributeRoleID, final boolean acquireLock, final String idTypeForLocking,
			final boolean reserveIDTemporarily) throws EXCockpitLockDenied {

		/* determine the highest ID among the temporarily reserved and the existing IDs */
		String max = null;
		// Reserved IDs are included so that an ID handed out under a still-held lock is not given
		// out again before it is stored on an item.
		for (final String temorarilyReservedID : this.map_typeID_temporarilyReservedIDs.get(idTypeForLocking)) {
			max = getMaxID(max, temorarilyReservedID, idType, prefix, separator);
		}
		for (final IModuleData existingItem : existingItems) {
			final String id = existingItem.getAttribute(idAttributeRoleID).getDisplayStringRepresentation();
			max = getMaxID(max, id, idType, prefix, separator);
		}

		/* find the next free ID for each receiver */
		String newIDTail = max;
		String newID = null;
		LockAccess lock = null;
		for (final INewIDReceiver idReceiver : idReceivers) {
			boolean lockIsOk = false;
			// With acquireLock, each candidate is locked. A refused lock moves on to the next
			// value, while a conflicting exclusive project lock aborts with EXCockpitLockDenied
			// listing the conflicting locks.
			do {
				newIDTail = doIncrementID(newIDTail, idType, incrementParameter);
				newID = prefix + separator + newIDTail;
				if (acquireLock) {
					lock = this.lockMgr.acquireUniqueIDLock(newID, idTypeForLocking);
					lockIsOk = lock.hasLock();
					if (!lockIsOk) {
						if (lock.isExclusiveProjectLockConflicting()) {
							final Collection<EOLock> conflictingLocks = lock.getConflictingLocks();
							throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
						}
					}
				} else {
					lockIsOk = true;
				}
			} while (!lockIsOk);
			idReceiver.setNewID(newID);
			// The reservation lasts exactly as long as the lock, because the release operation
			// removes it again.
			if (acquireLock && reserveIDTemporarily) {
				this.map_typeID_temporarilyReservedIDs.add(idTypeForLocking, newID);
				final String finalCopyOfNewID = newID;
				lock.addOperationOnRelease(new Runnable() {

					@Override
					public void run() {
						AbstractDataMgr.this.map_typeID_temporarilyReservedIDs.remove(idTypeForLocking,
								finalCopyOfNewID);
					}
				});
			}
			// When acquireLock is false no lock is taken, and the receiver gets null.
			idReceiver.setLock(lock);
		}
	}

	/**
	 * Folds one ID into the running maximum, ignoring IDs that do not fit the pattern and keeping
	 * only the tail after prefix and separator. For example, prefix "REQ", separator "-", maximum
	 * "0041" and ID "REQ-0042" give "0042".
	 */
	private static String getMaxID(String oldMaxID, final String additionalID, final int idType, final String prefix,
			final String separator) {
		final String newMaxID;

		if (isIdOfPattern(additionalID, idType, prefix, separator)) {
			final String tail = additionalID.substring(prefix.length() + separator.length());
			if (oldMaxID == null) {
				newMaxID = tail;
			} else if (isGreaterID(tail, oldMaxID, idType)) {
				newMaxID = tail;
			} else {
				newMaxID = oldMaxID;
			}
		} else {
			newMaxID = oldMaxID;
		}

		return newMaxID;
	}

	/**
	 * Determines whether an ID fits the structure that is defined by the ID type and the prefix
	 */
	private static boolean isIdOfPattern(final String id, final int idType, final String prefix, final String separator) {
		// A numeric ID needs the prefix, then the separator, then at least one digit, and the tail
		// must fit in a long. Tails shorter than 19 digits always fit, 19-digit tails are parsed
		// to check, and longer ones are rejected. For example, "REQ-0042" with "REQ" and "-"
		// passes with tail "0042".
		switch (idType) {
		case 0: {
			if (!id.startsWith(prefix)) {
				return false;
			}

			if (!id.startsWith(separator, prefix.length())) {
				return false;
			}

			final String coreID = id.substring(prefix.length() + separator.length());

			final int coreIDLength = coreID.length();
			if (coreIDLength == 0) {
				return false;
			}
			// Type 0 tails may contain only digits.
			for (int i = 0; i < coreIDLength; i++) {
				if (!Character.isDigit(coreID.charAt(i))) {
					return false;
				}
			}

			if (coreIDLength < ID_MAX_LONG_DIGITS) {
				return true;
			}

			if (coreIDLength == ID_MAX_LONG_DIGITS) {
				try {
					Long.parseLong(coreID);

					return true;
				} catch (final NumberFormatException nFE) {
					// ID of type long does not fit into maximum long
				}
			}

			return false;
		}
		// An alphabet ID needs the prefix plus separator and a tail made only of alphabet
		// characters; an empty tail passes here.
		case 1: {
			if (!id.startsWith(prefix + separator)) {
				return false;
			}

			final String coreID = id.substring(prefix.length() + separator.length());

			final int coreIDLength = coreID.length();
			for (int i = 0; i < coreIDLength; i++) {
				if (!Alphabet.isValidCharacter(coreID.charAt(i))) {
					return false;
				}
			}

			return true;
		}
		// An unknown type fails the assertion and, with assertions off, returns false.
		default: {
			assert false : "unknown id type: " + idType;
		}
		}

		return false;
	}

	/**
	 * Compares two IDs (neither of them 'null') according to the ID type and states whether the new ID is greater
	 * than the old one
	 */
	private static boolean isGreaterID(final String newID, final String oldID, final int idType) {
		switch (idType) {
		// Both tails are parsed as longs, and if either fails the new one is not treated as
		// greater. Leading zeros do not matter, so "010" is greater than "9".
		case 0: {
			final long newIDNumber;
			final long oldIDNumber;
			try {
				newIDNumber = Long.parseLong(newID);
				oldIDNumber = Long.parseLong(oldID);
			} catch (final NumberFormatException nfE) {
				return false;
			}

			if (newIDNumber > oldIDNumber) {
				return true;
			}

			return false;
		}
		// Any character outside the alphabet makes the result false. A longer tail is greater; at
		// equal length, positions are compared starting from the rightmost character, and the
		// first differing pair decides by Alphabet.compare. Equal tails give false.
		case 1: {
			// check new ID
			for (int c = 0; c < newID.length(); c++) {
				if (!Alphabet.isValidCharacter(newID.charAt(c))) {
					return false;
				}
			}

			// check old ID
			for (int c = 0; c < oldID.length(); c++) {
				if (!Alphabet.isValidCharacter(oldID.charAt(c))) {
					return false;
				}
			}

			// if one String is shorter than the other then the longer one is the bigger one
			if (newID.length() != oldID.length()) {
				if (newID.length() > oldID.length()) {
					return true;
				}
				return false;
			}

			for (int charIndex = 0; charIndex < newID.length(); charIndex++) {
				final char charOfNewID = newID.charAt(newID.length() - (charIndex + 1));
				final char charOfOldID = oldID.charAt(oldID.length() - (charIndex + 1));

				if (charOfNewID != charOfOldID) {
					if (Alphabet.compare(charOfNewID, charOfOldID) > 0) {
						return true;
					}
					return false;
				}
			}
			return false;
		}
		default: {
			assert false : "unknown id type: " + idType;
		}
		}

		return false;
	}

	/**
	 * Returns the tail that follows oldID, where a null oldID starts from zero for numeric IDs or
	 * from the first alphabet character.
	 */
	private static String doIncrementID(final String oldID, final int idType, final Object parameter) {
		switch (idType) {
		// The number is incremented and formatted with the DecimalFormat pattern from getPattern,
		// so the padding comes from that pattern. For example, "0041" with pattern "0000" gives
		// "0042". oldID must parse as a long.
		case 0: {
			long idNumber;
			if (oldID != null) {
				idNumber = Long.parseLong(oldID);
			} else {
				idNumber = 0;
			}
			idNumber++;

			final String pattern = (String) parameter;

			final DecimalFormat formater = new DecimalFormat(pattern);
			final String newID = formater.format(idNumber);

			return newID;
		}
		case 1: {
			if (oldID == null || oldID.length() == 0) {
				return Character.toString(Alphabet.getCharacter(0));
			}

			// Works like adding one to a number written in the alphabet, starting at the rightmost
			// character. A character whose successor is the alphabet's first character is set to
			// that first character, and the carry moves left; the first character with another
			// successor takes it and stops. If every position carried, one more first character is
			// prepended, so the ID grows by one.
			String newID = oldID;
			int charIndex = 0;
			char nextChar = Alphabet.getCharacter(0);
			while (nextChar == Alphabet.getCharacter(0) && charIndex < newID.length()) {
				final char charAtIndex = newID.charAt(newID.length() - (charIndex + 1));
				nextChar = Alphabet.getNextCharacter(charAtIndex);
				if (nextChar == Alphabet.getCharacter(0)) {
					newID = newID.substring(0, newID.length() - (charIndex + 1)) + Alphabet.getCharacter(0)
							+ newID.substring(newID.length() - charIndex);
					charIndex++;
				} else {
					newID = newID.substring(0, newID.length() - (charIndex + 1)) + nextChar
							+ newID.substring(newID.length() - charIndex);
				}
			}
			if (nextChar == Alphabet.getCharacter(0)) {
				newID = Alphabet.getCharacter(0) + newID;
			}

			return newID;
		}
		}

		// Reached only for an unknown ID type.
		return null;
	}

	/**
	 * Default hooks that subclasses override to give a per-parent prefix, separator and, for
	 * numeric IDs, the DecimalFormat pattern.
	 */
	protected String getIDPrefix(final IModuleData parent, final IModuleDataTypeDescription dataTypeOfItemToBeCreated) {
		return null;
	}

	protected String getPrefixSeparator(final IModuleData parent, final IModuleDataTypeDescription dataTypeOfItemToBeCreated) {
		return ""; //$NON-NLS-1$
	}

	protected String getPattern(final IModuleData parent, final IModuleDataTypeDescription dataTypeOfItemToBeCreated) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean isNew(final ICockpitProjectData item) {
		assert item != null : "item must not be null";
		// Status checks look items up by UID and type ID, not by the given instance.
		return this.isNew(item.getUID(), item.getTypeID());
	}

	@Override
	public boolean isModified(final ICockpitProjectData item) {
		assert item != null : "item must not be null";
		return this.isModified(item.getUID(), item.getTypeID());
	}

	@Override
	public boolean isDeleted(final ICockpitProjectData item) {
		assert item != null : "item must not be null";
		return this.isDeleted(item.getUID(), item.getTypeID());
	}

	@Override
	public void modifyAttribute(final IAttribute newAttribute, final IModuleData_CustomPropertiesExtension moduleData,
			final IAttributeType attributeType) {

		// An existing custom attribute is reused by copying in the new value. Only when none
		// exists is a new attribute built from newAttribute and attached.
		CustomModuleAttribute moduleAttribute = (CustomModuleAttribute) moduleData.getCustomAttribute(attributeType);

		if (moduleAttribute != null) {
			moduleAttribute.setAttributeValue(newAttribute.getAttributeValue());
		}

		if (moduleAttribute == null) {
			moduleAttribute = new CustomModuleAttribute(newAttribute);

			moduleData.setCustomAttribute(attributeType, moduleAttribute);
		}

		// Change notification runs only for items this manager already holds, inside a model
		// transaction, and is reported for the underlying module data.
		if (this.itemExists(moduleData.getUID(), moduleData.getTypeID())) {
			final IModuleData_CustomPropertiesExtension moduleDataFinal = moduleData;
			this.getModelTransactionManager().executeTransaction(new Runnable() {

				@Override
				public void run() {
					AbstractDataMgr.this.itemPropertiesModified(moduleDataFinal.getModuleData());
				}
			});
		}
	}

	@Override
	public void startImport() {
		this.importRunning = true;
	}

	@Override
	public void stopImport() {
		this.importRunning = false;
	}

	@Override
	public boolean isImportRunning() {
		return this.importRunning;
	}

	@Override
	public void synchronousUpdateHook_pre() {
		// may be implemented by subclasses
	}

	/**
	 * Clears permissions of added items that are permission operands, and clearPermissions is
	 * skipped when there are none.
	 */
	public void addedItemsToBeCleared(final Collection<IModuleData> addedItems) {
		final List<IPermissionOperand> permissionOperandsToDelete = new ArrayList<>(addedItems.size());
		for (final IModuleData addedItem : addedItems) {
			if (addedItem instanceof IPermissionOperand) {
				permissionOperandsToDelete.add((IPermissionOperand) addedItem);
			}
		}
		if (!permissionOperandsToDelete.isEmpty()) {
			this.clearPermissions(permissionOperandsToDelete);
		}

	}

	public void updatedItemsToBeCleared(final Collection<IModuleData> updatedItems) {
		// may be implemented by subclasses
	}

	public void removedItemsToBeCleared(final Collection<IModuleData> removedItems) {
		// may be implemented by subclasses
	}

	public void addedItemsThatHaveBeenCommitted(final Collection<IModuleData> addedItems) {
		// may be implemented by subclasses
	}

	public void updatedItemsThatHaveBeenCommitted(final Collection<IModuleData> updatedItems) {
		// may be implemented by subclasses
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void removedItemsThatHaveBeenCommitted(final Collection<IModuleData> removedItems) {
		// Only the first item is checked. If it is a permission operand, the whole collection is
		// passed on as if every item were one.
		if (removedItems.size() > 0) {
			if (removedItems.iterator().next() instanceof IPermissionOperand) {
				this.clearPermissions((Collection) removedItems);
			}
		}
	}

	protected String getModuleID() {
		// Requires the model controller passed to construct to be set.
		return this.getModelController().getModuleID();
	}

	public Collection<String> getDataTypes() {
		return this.getDataTypesHelper().getAllTrueDataTypes();
	}

	protected IHasher_<? super String> getIDHasher() {
		// Plain equals hashing is used because IDs and data type IDs are used as strings
		// unchanged.
		return IHasher_.EQUALS_HASHER;
	}

	protected IHasher_<? super String> getDataTypeIDHasher() {
		return IHasher_.EQUALS_HASHER;
	}

	@Override
	protected String getDataTypeIDAsString(final String dataTypeID) {
		return dataTypeID;
	}

	@Override
	protected String getDataTypeIDFromString(final String dataTypeIDAsString) {
		return dataTypeIDAsString;
	}

	protected String getRequestGroupID() {
		// Matches the request group name that construct passes to the history manager.
		return "modulelib.standardmoduledata"; //$NON-NLS-1$
	}

	protected void removeNonDisplayableModifications(final Collection items) {
		// not implemented
	}

	@Override
	protected void callbackItemPropertiesModified(final IModuleData item, final boolean guiUpdateRequired) {
		// Starts the propagation with an empty visited list.
		this.handleItemPropertiesModified(item, guiUpdateRequired, new ArrayList<IModuleData>());
	}

	/**
	 * Spreads a property change to linked items. Where the item is the target of an attribute
	 * link, the owning module data items are notified, and where it is the source of a children
	 * link, the linked children are notified. A HashSet removes duplicates found through several
	 * link types.
	 */
	private void handleItemPropertiesModified(final IModuleData item, final boolean guiUpdateRequired,
			final List<IModuleData> visitedElements) {
		final Collection<IModuleData> linkedData = new HashSet<>();
		for (final String dataTypeID : this.getDataTypesHelper().getDocumentationDataTypes()) {
			final HistoryRecordRelevantLinkTypes linkTyes = this.getLinkTypesHelper()
					.getLinkTypesForHistoryRecord(dataTypeID);
			for (final String linkTypeID : linkTyes.getModuleDataAttributeLinkTypes()) {
				if (item.getTypeID().equals(this.getLinkTypesHelper().getLinkTargetDataTypeIDForLinkType(linkTypeID))) {
					linkedData.addAll(this.linkMgr.getModuleData(item, linkTypeID));
				}
			}
			for (final String linkTypeID : linkTyes.getChildrenLinkTypes()) {
				if (item.getTypeID().equals(this.getLinkTypesHelper().getLinkSourceDataTypeIDForLinkType(linkTypeID))) {
					linkedData.addAll(this.linkMgr.getLinkableObjects(item, linkTypeID));
				}
			}
		}
		for (final IModuleData element : linkedData) {
			// Items already listed in visitedElements are skipped, and the list is handed on to
			// itemPropertiesModified for the next steps.
			if (visitedElements == null || !visitedElements.contains(element)) {
				this.itemPropertiesModified(element, guiUpdateRequired, visitedElements);
			}
		}
	}

	@Override
	protected void callbackItemRemoved(final IModuleData removedItem) {
		// Cleanup runs in order: the user-defined attributes of the item's owner, then the
		// sequence of its natural ordering type, then its links.
		final IAttributeOwner attributeOwner = this.getModuleFacade().getAttributeOwner(removedItem);
		UserDefinedAtributeDataManagementFacade.attributeOwnerDeleted(attributeOwner);

		final IModuleDataTypeDescriptionForFrame naturalOrderDataType = removedItem.getTypeDescription()
				.getDataTypeForNaturalOrdering();
		// The sequencer is told only when the item is ordered under another data type; an item
		// that is itself the ordering type is left out.
		if(naturalOrderDataType != null) {
			final String naturalOrderDataTypeID = naturalOrderDataType.getCockpitDataTypeID();
			if (!removedItem.getTypeID().equals(naturalOrderDataTypeID)) {
				this.projectAgent.getSequencerManager().objectDeleted(removedItem, naturalOrderDataTypeID);
			}
		}

		this.linkMgr.linkedItemDeleted(removedItem);
	}

	@Override
	protected void callbackPrepareAddedAndUpdatedItemsForCommit(final String dataTypeID,
			final List<EOModuleData> addedItems, final List<EOModuleData> updatedItems) {
		final IFrameLinkManager framelinkManager = this.getProjectAgent().getLinkManager();

		// get all link types relevant for the history record of this data type
		final HistoryRecordRelevantLinkTypes linkTypes = this.linkMgr.getLinkTypeHelper().getLinkTypesForHistoryRecord(
				dataTypeID);
		// add IDs of all outgoing link types we want to add logs for
		final Collection<String> outLinkTypeIDs = new ArrayList<>();
		// Outgoing logs cover both module and frame attribute links, while incoming logs cover
		// only module data attribute links. The same lists are applied to added and updated items.
		outLinkTypeIDs.addAll(linkTypes.getModuleDataAttributeLinkTypes());
		outLinkTypeIDs.addAll(linkTypes.getFrameDataAttributeLinkTypes());
		// add IDs of all incoming link types we want to add logs for
		final Collection<String> inLinkTypeIDs = new ArrayList<>();
		inLinkTypeIDs.addAll(linkTypes.getModuleDataAttributeLinkTypes());

		CommitVersionedItemsHelper.addLinkLogsToCommittableItems(addedItems, inLinkTypeIDs, outLinkTypeIDs,
				framelinkManager);
		CommitVersionedItemsHelper.addLinkLogsToCommittableItems(updatedItems, inLinkTypeIDs, outLinkTypeIDs,
				framelinkManager);
	}

	public void callbackCommitCompleted() {
		// may be overridden by implementing subclass
	}
}
