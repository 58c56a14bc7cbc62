/*
 * Gives a module one place to reach its project model: item, hierarchy, section, ID and attribute
 * calls go to the IModel, link writes and most link lookups go to the LinkMgr, and transactions,
 * refresh notices and sequencing go through the frame project agent. construct must run before any
 * other method, because it is the only place the collaborators are set, and the delegating methods
 * dereference them directly. Link-changing methods check whether a model transaction is open and,
 * if not, log a warning but still carry out the change. Two controllers are equal when their
 * project UID and module ID match.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IModuleStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionMgr;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;
import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;
import com.velrevia.lib.java.collectionmaps.CollectionMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public abstract class ModelController implements IModelController {
	/**
	 * Target of all item, hierarchy, root, section, ID-generation and module-data lookups;
	 * getIDPrefix also casts it to AbstractDataMgr, so it must be of that type for that call to
	 * work.
	 */
	private IModel modelMgr;
	private AbstractPermissionMgr permissionMgr;
	private AbstractLockManager lockMgr;
	private ProjectionMgr projectionMgr;
	/**
	 * Handles every link create, add and delete, plus the link lookups that return EOLink sets;
	 * lookups that return linked items go through modelMgr instead.
	 */
	private LinkMgr linkMgr;
	private IDataFacade dataFacade;
	private String projectUID;
	/**
	 * Supplies the model transaction manager, the property-changes provider manager and the
	 * sequencer manager; getProjectAgent does not return this field but asks modelMgr for its
	 * agent.
	 */
	private IModuleProjectAgent frameProjectAgent;
	private PropertyChangesManager propertyChangesManager;
	private ModulePlatformAccess platformAccessAgent;
	private IClientDataFactory clientDataFactory;
	private ILinkTypeHelper_Shared linkTypeHelper;
	private IUIDataTypesHelper uiDataTypesHelper;

	/**
	 * Used only for the warnings logged when a link is changed outside a model transaction.
	 */
	private final static ILogger logger = Logger.getLogger(ModelController.class);

	/**
	 * Stores each argument as given, with no null checks, and must be called once before the
	 * controller is used; every getter returns null and every delegating method throws a
	 * NullPointerException until then.
	 */
	public void construct(final IModel modelMgrP, final AbstractPermissionMgr permissionMgrP, final AbstractLockManager lockMgrP, final ProjectionMgr projectionMgrP, final LinkMgr linkMgrP, final PropertyChangesManager propertyChangesManager_, final IDataFacade dataFacade_, final String projectUIDP, final IModuleProjectAgent frameProjectAgent_, final IClientDataFactory clientDataFactory_, final ILinkTypeHelper_Shared linkTypeHelper_, final IUIDataTypesHelper uiDataTypesHelper_, final ModulePlatformAccess platformAccessAgent_) {
		this.modelMgr = modelMgrP;
		this.permissionMgr = permissionMgrP;
		this.lockMgr = lockMgrP;
		this.projectionMgr = projectionMgrP;
		this.linkMgr = linkMgrP;
		this.dataFacade = dataFacade_;
		this.projectUID = projectUIDP;
		this.frameProjectAgent = frameProjectAgent_;
		this.propertyChangesManager = propertyChangesManager_;
		this.clientDataFactory = clientDataFactory_;
		this.linkTypeHelper = linkTypeHelper_;
		this.uiDataTypesHelper = uiDataTypesHelper_;
		this.platformAccessAgent = platformAccessAgent_;
	}

	@Override
	public String getProjectUID() {
		return this.projectUID;
	}

	@Override
	public void addItem(final IModuleData item) {
		assert item != null;
		// Always passes true as the second argument of IModel.addItem; the null check is an
		// assertion, so it only runs with assertions enabled.
		this.modelMgr.addItem(item, true);
	}

	@Override
	public IModuleData deleteItem(final IModuleData item) {
		assert item != null;
		// Returns whatever IModel.removeItem returns for the item.
		return this.modelMgr.removeItem(item);
	}

	@Override
	public void deleteItems(final Collection<? extends IModuleData> items) {
		this.modelMgr.removeItems(items);
	}

	@Override
	public void undoItemCreation(final Collection<? extends IModuleData> createdItems, final Collection<EOLink> createdLinks) {
		this.modelMgr.undoItemCreation(createdItems, createdLinks);
	}

	@Override
	public void itemPropertiesModified(final IModuleData item, final String[] properties) {
		assert item != null;
		// The properties array is not used, and unlike the array overload this one only informs
		// the model and sends no refresh notice to the frame.
		this.modelMgr.itemPropertiesModified(item);
	}

	@Override
	public void itemPropertiesModified(final IModuleData[] items, final String[] properties) {
		// An empty array does nothing at all: no model call and no refresh notice.
		if (items.length > 0) {
			// Checked only with assertions enabled; without them, mixed classes go through and the
			// notice below is keyed by the first item's class alone.
			assert areOfSameClass(items);
			// The class of the first item is the key under which the frame's property-change
			// providers are told about the refresh.
			final Class itemClass = items[0].getClass();

			this.modelMgr.itemPropertiesModified(items);

			// The changed items are wrapped as the second argument of PropertyChanges with the
			// other two arguments null; the property names passed in are not forwarded.
			final IPropertyChanges changes = new PropertyChanges(null, Arrays.asList(items), null);
			this.frameProjectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, itemClass);
		}
	}

	/**
	 * Requires every item to have exactly the same runtime class by testing assignability in both
	 * directions; with items of class A and then B extends A, A.isAssignableFrom(B) holds but
	 * B.isAssignableFrom(A) does not, so it returns false, while an empty array returns true.
	 */
	private boolean areOfSameClass(final IModuleData[] items) {
		Class clazz = null;
		for (final IModuleData item : items) {
			final Class itemClass = item.getClass();
			if (clazz == null) {
				clazz = itemClass;
			} else if (!clazz.isAssignableFrom(itemClass)) {
				return false;
			} else if (!itemClass.isAssignableFrom(clazz)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public IModuleData getItem(final String dataTypeUID, final String itemUID) {
		assert dataTypeUID != null;
		assert itemUID != null;
		return this.modelMgr.getItem(dataTypeUID, itemUID);
	}

	@Override
	public IModuleData getItemByID(final String dataTypeUID, final String id) {
		assert dataTypeUID != null;
		assert id != null;
		return this.modelMgr.getItemByID(dataTypeUID, id);
	}

	@Override
	public Collection<? extends IModuleData> getAllItems(final String dataTypeUID) {
		assert dataTypeUID != null;
		return this.modelMgr.getAllItems(dataTypeUID);
	}

	@Override
	public List<? extends IModuleData> getVersionsOfItem(final IModuleData item) {
		assert item != null;
		return this.modelMgr.getVersionsOfItem(item);
	}

	@Override
	public AbstractPermissionMgr getPermissionMgr() {
		return this.permissionMgr;
	}

	@Override
	public AbstractLockManager getLockMgr() {
		// The null check runs only with assertions enabled; otherwise a null lock manager is
		// returned to the caller.
		assert this.lockMgr != null : "lockMgr must not be null";
		return this.lockMgr;
	}

	@Override
	public PropertyChangesManager getPropertyChangesManager() {
		return this.propertyChangesManager;
	}

	@Override
	public ModulePlatformAccess getPlatformAccessAgent() {
		return this.platformAccessAgent;
	}

	@Override
	public IStatus createLink(final String linkableObjectUID, final String moduleDataUID, final String linkTypeID) {
		// Outside a transaction the link is still created; the warning is the only effect of the
		// check.
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - createLink");
		}
		return this.linkMgr.createLink(linkableObjectUID, moduleDataUID, linkTypeID);
	}

	@Override
	public IStatus createLink(final String linkableObjectUID, final IModuleData moduleDataItem, final String linkTypeID) {
		// Uses the item's UID and then follows the UID overload, so it gets the same transaction
		// warning; a null item throws a NullPointerException here.
		return this.createLink(linkableObjectUID, moduleDataItem.getUID(), linkTypeID);
	}

	@Override
	public Collection createLinks(final Collection linkableObjects, final IModuleData moduleDataItem, final String linkTypeID) {
		// As in every link-changing method here, a missing transaction only logs and the link
		// manager is called anyway.
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - createLinks");
		}
		return this.linkMgr.createLinks(linkableObjects, moduleDataItem, linkTypeID);
	}


	@Override
	public Collection createLinks(final String linkableObjectUID, final Collection moduleData, final String linkTypeID) {
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - createLinks");
		}
		return this.linkMgr.createLinks(linkableObjectUID, moduleData, linkTypeID);
	}

	@Override
	public IStatus deleteLink(final EOLink link) {
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - deleteLink");
		}

		return this.linkMgr.deleteLink(link);
	}

	@Override
	public IStatus deleteLink(final String linkableObjectUID, final String moduleDataItemUID, final String linkTypeID) {
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - deleteLink");
		}

		return this.linkMgr.deleteLink(linkableObjectUID, moduleDataItemUID, linkTypeID);
	}



	@Override
	public Collection getLinkableObjects(final IModuleData moduleDataItem, final String linkTypeID) {
		// The linked items are read from the model, not from the link manager that writes the
		// links.
		return this.modelMgr.getLinkableObjects(moduleDataItem, linkTypeID);
	}


	@Override
	public Collection getModuleData(final String linkableObjectUID, final String linkTypeID) {
		return this.modelMgr.getModuleData(linkableObjectUID, linkTypeID);
	}

	@Override
	public Collection getModuleData(final String linkableObjectUID, final int modCount, final String linkTypeID) {
		return this.modelMgr.getModuleData(linkableObjectUID, modCount, linkTypeID);
	}

	@Override
	public Set<EOLink> getLinksForLinkableObject(final String linkableObjectUID, final String linkTypeID) {
		return this.linkMgr.getLinksForLinkableObject(linkableObjectUID, linkTypeID);
	}

	@Override
	public Set<? extends EOLink> getLinksForLinkableObject(final IModuleData linkableObject, final String linkTypeID) {
		return this.linkMgr.getLinksForLinkableObject(linkableObject, linkTypeID);
	}

	@Override
	public Set<? extends EOLink> getLinksForModuleDataItem(final IModuleData data, final String linkTypeID) {
		return this.linkMgr.getLinksForModuleDataItem(data, linkTypeID);
	}

	@Override
	public boolean linkExists(final String linkableObject, final IModuleData moduleDataItem, final String linkTypeID) {
		// The project UID comes from the model's project agent rather than from the projectUID
		// field set by construct.
		return this.linkMgr.linkExists(this.getProjectAgent().getProjectUID(), linkableObject, moduleDataItem, linkTypeID);
	}


	@Override
	public IModuleData getParent(final IModuleData item) {
		return this.modelMgr.getParent(item);
	}

	@Override
	public Collection<IModuleData> getChildren(final IModuleData item) {
		return this.modelMgr.getChildren(item);
	}

	@Override
	public Collection<IModuleData> getChildren(final IModuleData item, final String dataTypeID) {
		return this.modelMgr.getChildren(item, dataTypeID);
	}

	@Override
	public Collection getAllDescendants(final IModuleData item) {
		return this.modelMgr.getAllDescendants(item);
	}

	@Override
	public int getNumberOfAllDescendants(final IModuleData item, final String dataTypeID) {
		return this.modelMgr.getNumberOfAllDescendants(item, dataTypeID);
	}


	@Override
	public Section getSection(final IModuleData rootItem) {
		return this.modelMgr.getSection(rootItem);
	}

	@Override
	public void setSection(final IModuleData rootItem, final Section section) {
		this.modelMgr.setSection(rootItem, section);
	}


	@Override
	public Object getInput() {
		// The input handed to viewers is the same collection as getAllRootItems returns.
		return this.modelMgr.getAllRootItems();
	}


	@Override
	public Collection getAllRootItems() {
		return this.modelMgr.getAllRootItems();
	}

	@Override
	public Collection getRootItems(final String cockpitTypeID) {
		return this.modelMgr.getRootItems(cockpitTypeID);
	}

	@Override
	public String getModuleDataDataTypeIDforLinkType(final String linkType) {
		// The module data side of a link type is its source data type.
		return this.getLinkTypeHelper().getLinkSourceDataTypeIDForLinkType(linkType);
	}

	@Override
	public String getLinkableObjectDataTypeUIDforLinkType(final String linkType) {
		// The linkable object side of a link type is its target data type.
		return this.getLinkTypeHelper().getLinkTargetDataTypeIDForLinkType(linkType);
	}

	protected IModel getModel() {
		return this.modelMgr;
	}

	@Override
	public IProjectionMgr getProjectionManager() {
		return this.projectionMgr;
	}

	@Override
	public IDataFacade getDataFacade() {
		return this.dataFacade;
	}

	@Override
	public List filterSelection(final List selection) {
		return this.modelMgr.filterSelection(selection);
	}

	@Override
	public Collection getModuleData(final IModuleData linkableObject, final String linkTypeID) {
		return this.modelMgr.getModuleData(linkableObject, linkTypeID);
	}

	@Override
	public boolean itemExists(final String dataTypeUID, final String itemUID) {
		// IModel.itemExists takes the item UID first, so the two arguments are passed in the
		// reverse of this method's order.
		return this.modelMgr.itemExists(itemUID, dataTypeUID);
	}

	@Override
	public void executeTransaction(final Runnable todo) {
		// The runnable runs inside the frame's model transaction, which is what keeps the link
		// methods below from logging their warnings.
		this.frameProjectAgent.getModelTransactionManager().executeTransaction(todo);
	}

	/**
	 * Used only to decide whether to log; no method here refuses to work outside a transaction.
	 */
	private boolean isInTransaction() {
		return this.frameProjectAgent.getModelTransactionManager().isInTransaction();
	}

	@Override
	public IModuleStakeholderManager getStakeHolderManager() {
		return this.modelMgr.getStakeholderManager();
	}

	@Override
	public Collection<IModuleData> getAllVisibleItems() {
		// A HashSet keeps an item that comes back under more than one data type only once; the
		// result has no defined order.
		final Collection<IModuleData> visibleItems = new HashSet<IModuleData>();
		for (final String dataTypeID : this.getDataTypesHelper().getDocumentationDataTypes()) {
			// Only documentation data types that the UI helper marks for the data view contribute
			// their items.
			if (this.getUIDataTypesHelper().isToBeShownInDataView(dataTypeID)) {
				visibleItems.addAll(this.getAllItems(dataTypeID));
			}
		}
		return visibleItems;
	}

	@Override
	public Collection<? extends IModuleData> getAllAscendants(final IModuleData item) {
		return this.modelMgr.getAllAscendants(item);
	}

	@Override
	public void projectClosed() {
		this.modelMgr.projectClosed();
	}

	@Override
	public Collection addLinks(final Collection links, final String linkType) {
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - addLinks");
		}
		return this.linkMgr.addLinks(links, linkType);
	}

	@Override
	public Collection deleteLinks(final Collection linkableObjects, final IModuleData moduleDataItem, final String linkType) {
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - deleteLinks");
		}
		return this.linkMgr.deleteLinks(linkableObjects, moduleDataItem, linkType);
	}

	@Override
	public Collection deleteLinks(final String linkableObjectUID, final Collection moduleData, final String linkType) {
		if (!this.isInTransaction()) {
			ModelController.logger.warn("transactionParenthesisCount < 1 - deleteLinks");
		}
		return this.linkMgr.deleteLinks(linkableObjectUID, moduleData, linkType);
	}

	@Override
	public IModuleProjectAgent getProjectAgent() {
		return this.modelMgr.getProjectAgent();
	}


	@Override
	public Locale getProjectLanguage() {
		return this.modelMgr.getProjectLanguage();
	}

	@Override
	public boolean assertIDIsSet(final IModuleData item) {
		return this.modelMgr.assertIDIsSet(item);
	}

	@Override
	public boolean hasExistingID(final IModuleData item) {
		return this.modelMgr.hasExistingID(item);
	}

	@Override
	public boolean hasExistingName(final IModuleData item, final IModuleData parent) {
		return this.modelMgr.hasExistingName(item, parent);
	}

	@Override
	public String getIDPrefix(final IModuleData moduleData, final IModuleDataTypeDescription dataTypeOfItemToBeCreated) {
		// Throws a ClassCastException if the model set by construct is not an AbstractDataMgr.
		return ((AbstractDataMgr) this.modelMgr).getIDPrefix(moduleData, dataTypeOfItemToBeCreated);
	}


	@Override
	public String generateNewID(final IModuleDataTypeDescription itemTypeDescription, final int idType, final IModuleData parent, final boolean acquireLock, final LockAccessWrapper lockAccessWrapper) throws EXCockpitLockDenied {
		// Can take a lock when acquireLock is true and throws EXCockpitLockDenied if the lock is
		// refused.
		return this.modelMgr.generateNewID(itemTypeDescription, idType, parent, acquireLock, lockAccessWrapper);
	}

	@Override
	public String generateNewID(final int idType, final String prefix, final String separator, final Object incrementParameter, final Collection existingItems, final String idAttributeRoleID, final boolean acquireLock, final String idTypeForLocking, final LockAccessWrapper lockAccessWrapper) throws EXCockpitLockDenied {
		return this.modelMgr.generateNewID(idType, prefix, separator, incrementParameter, existingItems, idAttributeRoleID, acquireLock, idTypeForLocking, lockAccessWrapper);
	}

	@Override
	public void generateNewIDs(final CollectionMap<IModuleData, INewIDReceiver> map_parent_idReceivers, final IModuleDataTypeDescription itemTypeDescription, final int idType, final boolean acquireLock, final boolean reserveIDTemporarily) throws EXCockpitLockDenied {
		// Fills in the ID receivers grouped by parent in one model call, with the same lock
		// behaviour as the single ID methods.
		this.modelMgr.generateNewIDs(map_parent_idReceivers, itemTypeDescription, idType, acquireLock, reserveIDTemporarily);
	}

	@Override
	public String generateNewName(final IModuleData item, final IModuleData parent, final boolean acquireLock, final LockAccessWrapper lockAccessWrapper) {
		return this.modelMgr.generateNewName(item, parent, acquireLock, lockAccessWrapper);
	}

	@Override
	public void modifyAttribute(final IAttribute newAttribute, final IModuleData_CustomPropertiesExtension moduleData, final IAttributeType attributeType) {
		this.modelMgr.modifyAttribute(newAttribute, moduleData, attributeType);
	}

	@Override
	public boolean isNew(final ICockpitProjectData item) {
		return this.modelMgr.isNew(item);
	}

	@Override
	public boolean isModified(final ICockpitProjectData item) {
		return this.modelMgr.isModified(item);
	}

	@Override
	public boolean isDeleted(final ICockpitProjectData item) {
		return this.modelMgr.isDeleted(item);
	}

	@Override
	public void movedItems(final Map<IModuleData, IModuleData> movedItemsWithOldParents, final IModuleData newParent) {
		// Each moved item is reported to the sequencer manager with its own old parent and the
		// shared new parent, but only if its type names a data type for natural ordering; other
		// items are skipped.
		for (final Map.Entry<IModuleData, IModuleData> singleMovedItemEntry : movedItemsWithOldParents.entrySet()) {
			final IModuleData movedItem = singleMovedItemEntry.getKey();
			final IModuleData oldParent = singleMovedItemEntry.getValue();
			final IModuleDataTypeDescriptionForFrame naturalOrderDataType = movedItem.getTypeDescription().getDataTypeForNaturalOrdering();
			if (naturalOrderDataType != null) {
				this.frameProjectAgent.getSequencerManager().objectMoved(movedItem, oldParent, newParent, naturalOrderDataType.getCockpitDataTypeID());
			}
		}
	}

	@Override
	public void reorderedItems(final Collection<IModuleData> reorderedItems, final IModuleData parent) {
	}

	@Override
	public AbstractModuleAttributeAgent getAttributeOwner(final IModuleData data) {
		// A new agent is made on each call and none is cached; no parent is given, so the agent
		// asks the model for the item's parent when it needs it.
		return new ModelModuleAttributeAgent(data, this.getProjectAgent().getModuleUserDefinedAttributeTypesManager(), this.getModel());
	}

	@Override
	public AbstractModuleAttributeAgent getAttributeModificationManager(final IModuleData data) {
		// Returns a fresh agent of the same kind as getAttributeOwner, so the two are never the
		// same instance.
		return this.getAttributeOwner(data);
	}

	@Override
	public IDataTypesHelper getDataTypesHelper() {
		// The plain data types helper comes from the model, whereas the UI data types helper is
		// the field set by construct.
		return this.getModel().getDataTypesHelper();
	}

	@Override
	public IUIDataTypesHelper getUIDataTypesHelper() {
		return this.uiDataTypesHelper;
	}

	@Override
	public IClientDataFactory getClientDataFactory() {
		return this.clientDataFactory;
	}

	@Override
	public ILinkTypeHelper_Shared getLinkTypeHelper() {
		return this.linkTypeHelper;
	}


	@Override
	public boolean equals(final Object arg0) {
		// Any ModelController with the same project UID and module ID counts as equal, whatever
		// its subclass; a null project UID or module ID on this object throws a
		// NullPointerException.
		if (arg0 instanceof ModelController && this.getProjectUID().equals(((ModelController)arg0).getProjectUID()) && this.getModuleID().equals(((ModelController)arg0).getModuleID())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR of the same two values that equals compares, so equal controllers get equal hash
		// codes.
		return this.getProjectUID().hashCode() ^ this.getModuleID().hashCode();
	}

}
