package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IModuleStakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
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
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * This interface is responsible for keeping the model and the views up-to-date.
 * It receives commands from the Modules and Views to change the model data:
 * <ul>
 * 	<li>prepares the data for modification</li>
 *  <li>performs the modification</li>
 *  <li>transfers the data in the model</li>
 *  <li>notifies all views on the data change to update them</li>
 * </ul>
 * The Model Controller can be seen as the link between the models and views in
 * the client.
 * 
 */

public interface IModelController {
	
	public String getModuleID();	
	
	public String getProjectUID();

	/*
	 * module data methods
	 */
	public void addItem(IModuleData data_);
	
	/**
	 * Deletes the specified module data item from the data model.
	 * This deletes also all child items of the module data item in the tree.
	 * The node tree will be corrected and the view will be refreshed (using refresh for all first
	 * layer items).
	 * 
	 * @param data_
	 * @return returns the deleted items IModuleData objects
	 */
	public IModuleData deleteItem(IModuleData data_);
	
	/**
	 * Deletes the specified module data items (and their children) from the data model.
	 * The node tree will be corrected and the view will be refreshed (using refresh for all first
	 * layer items). 
	 * 
	 * @param data_ collection of IModuleData objects that shall be deleted
	 */
	public void deleteItems(final Collection<? extends IModuleData> data_);
	
	/**
	 * Reverses a creation by removing the created items together with the links made along with
	 * them.
	 */
	public void undoItemCreation(Collection<? extends IModuleData> newNewItems_, 
								 Collection<EOLink> createdLinks_);	
	/**
	 * changedPropertyDataTypeIDs names the property data types that changed on the given items.
	 */
	public void itemPropertiesModified(final IModuleData data_, final String[] changedPropertyDataTypeIDs);
	public void itemPropertiesModified(final IModuleData[] data_, final String[] changedPropertyDataTypeIDs);
	
	/*
	 * data info methods
	 */
	/**
	 * Returns the module data item specified by the parameters.
	 * Please note: Not to be confused with getAllItems(String dataTypeID).
	 * 
	 * @param dataTypeID
	 * @param item_ID
	 * @return
	 * 
	 * @see getAllItems(final String dataTypeID)
	 */
	public IModuleData getItem(final String dataTypeID, final String item_ID);
	public IModuleData getItemByID(final String dataTypeID, final String itemID);
	public boolean itemExists(final String dataTypeID, final String item_ID);
	public Collection<? extends IModuleData> getAllItems(String dataTypeID);
	/**
	 * Returns all visible module data items stored in the current internal project model. 
	 * Visible module data items are root items for which no parent exists in the tree and 
	 * for which no parent exists which in the same datatype (i.e., the item is not currently 
	 * shown due to a collapsed parent).
	 * 
	 * @return collection of all visible module data items
	 */
	public Collection<IModuleData> getAllVisibleItems();
	/**
	 * Returns a list, so the versions come in a defined order.
	 */
	public List<? extends IModuleData> getVersionsOfItem(final IModuleData startItem);
	public Collection<IModuleData> getAllRootItems();
	public Collection<IModuleData> getRootItems(final String dataTypeId);
	
	public IDataTypesHelper getDataTypesHelper();
	public IUIDataTypesHelper getUIDataTypesHelper();
	public AbstractPermissionMgr getPermissionMgr();
	public IModuleProjectAgent getProjectAgent();

	public AbstractLockManager getLockMgr();

	public IProjectionMgr getProjectionManager();

	public PropertyChangesManager getPropertyChangesManager();

	public ModulePlatformAccess getPlatformAccessAgent();

	public IDataFacade getDataFacade();
	
	public IModuleStakeholderManager getStakeHolderManager();

	public IClientDataFactory getClientDataFactory();
	
	public ILinkTypeHelper_Shared getLinkTypeHelper();
	
	/*
	 * Link data methods
	 */
	
	/**
	 * Creates a new link with the specified link type between the given source and target item. 
	 * 
	 * @param linkTypeId id of the link type
	 * @param sourceUid uid of the source item
	 * @param targetUid uid of the target item
	 * @return status object denoting successful or canceled creation of link
	 */
	public IStatus createLink(String linkTypeId, String sourceUid, String targetUid);

	/**
	 * Creates a new link with the specified link type between the given source and target item. 
	 * 
	 * @param linkTypeId id of the link type
	 * @param sourceItem source item
	 * @param targetUid uid of the target item
	 * @return status object denoting successful or canceled creation of link
	 */
	public IStatus createLink(String linkTypeId, IModuleData sourceItem, String targetUid);
	
	/**
	 * A link can be addressed by its type and end UIDs, or by the link object in the overload
	 * below.
	 */
	public IStatus deleteLink(String linkTypeId, String sourceUid, String targetUid);
	public IStatus deleteLink(EOLink link);
	
	/**
	 * Returns the links that were removed between masterLinkable and the given objects.
	 */
	public Collection<EOLink> deleteLinks(final Collection<ICockpitProjectData> linkableObjects, 
			   							  final IModuleData masterLinkable, 
			   							  final String linkTypeID);
	
	/**
	 * These overloads name the other side by data type IDs instead of a master item.
	 */
	public Collection<EOLink> deleteLinks(final String destinationLinkableTypeID, final Collection<ICockpitProjectData> objectsToUnlink, final String moduleDataTypeID);
	
	public Collection<EOLink> createLinks(final String destinationLinkableTypeID, final Collection<ICockpitProjectData> objectsToLink, final String moduleDataTypeID);

	/**
	 * Important:
	 * The module data object must be the source object of the link objects.
	 * 
	 * @param linkableObjects
	 * @param masterLinkable
	 * @param linkTypeID
	 * @return
	 */
	public Collection<EOLink> createLinks(final Collection<ICockpitProjectData> linkableObjects, final IModuleData masterLinkable, final String linkTypeID);

	/**
	 * Adds link data objects to the internal model.
	 * All links in the list have the same link type.
	 * 
	 * @param list
	 * @param linkTypeUID 
	 * @return 
	 */
	public Collection<EOLink> addLinks(Collection<EOLink> list, String linkTypeUID);

	public Set<EOLink> getLinksForLinkableObject(String linkableObjectTypeID, String linkableObjectUID);
	public Set<? extends EOLink> getLinksForLinkableObject(IModuleData linkableObject, String linkTypeUID);
	public Set<? extends EOLink> getLinksForModuleDataItem(IModuleData item, String linkTypeUID);
	
	public Collection<ICockpitProjectData> getLinkableObjects(IModuleData masterLinkable, String linkTypeID);
	
	public Collection<ICockpitProjectData> getModuleData(String dataTypeID, String moduleType);
	
	public Collection<ICockpitProjectData> getModuleData(String dataTypeID, int form, String additionalQuery);
	
	public Collection<ICockpitProjectData> getModuleData(IModuleData item, String childDataType);
	
	/**
	 * 
	 * @param linkTypeUID
	 * @param targetUID
	 * @return returns true if receiving items contain the link, else false
	 */
	public boolean linkExists(String linkTypeUID, IModuleData source, String targetUID);	
	
	public IModuleData getParent(final IModuleData item);
	
	public Collection<IModuleData> getChildren(final IModuleData item);
	public Collection<IModuleData> getChildren(final IModuleData item, final String dataTypeID);
	
	/**
	 * Returns a collection of module data objects that are all parents of the given module data objects
	 * @param item
	 * @return Ordered Collection of IModuleData objects (ascending from the parent of item up to the root item)
	 */
	public Collection<? extends IModuleData> getAllAscendants(final IModuleData item);

	/**
	 * Returns the module data object that are all descendants of the given module data object
	 * @param item
	 * @return Collection of module data objects that are all descendants of the given module data object
	 */
	public Collection<IModuleData> getAllDescendants(final IModuleData item);

	public int getNumberOfAllDescendants(final IModuleData item, final String dataTypeFilter);
	
	public Section getSection(IModuleData moduleDataItem);

	public void setSection(IModuleData moduleDataItem, Section newSection);
	
	public Object getInput();

	/**
	 * gets the module data type id which may be connected to the link type id 
	 * @param linkTypeUID
	 * @return
	 */
	public String getModuleDataDataTypeIDforLinkType(String linkTypeUID);

	/**
	 * gets the linkable object data type uid which may be connected to the link type id 
	 * @param linkTypeUID
	 * @return
	 */
	public String getLinkableObjectDataTypeUIDforLinkType(String linkTypeUID);
	
	public List<IModuleData> filterSelection(List<?> selection);
	
	/**
	 * Runs the runnable so that its model changes form one transaction.
	 */
	public void executeTransaction(Runnable runnable);
	
	public void projectClosed();
	
	public Locale getProjectLanguage();

	/**
	 * Returns a boolean, so the call can serve as the condition of an assert statement.
	 */
	public boolean assertIDIsSet(IModuleData item);
	public boolean hasExistingID(IModuleData item);
	
	public boolean hasExistingName(IModuleData item, IModuleData newParent);
	
	public String getIDPrefix(IModuleData item, IModuleDataTypeDescription modDataTypeDesc);
	/**
	 * idType takes IModel.ID_TYPE_NUMERICAL or ID_TYPE_ALPHA. The call may throw
	 * EXCockpitLockDenied when the needed lock is not granted.
	 */
	public String generateNewID(IModuleDataTypeDescription modDataTypeDesc, int idType, IModuleData newParent, boolean backwardsCheck, LockAccessWrapper lockAccess) throws EXCockpitLockDenied;
	public String generateNewID(int idType, String idPrefContr, String idPrefetch, Object prefetchAdditional, Collection<? extends IModuleData> existingItems, String moduleType, boolean backwardsCheck, String moduleName, LockAccessWrapper lockAccess) throws EXCockpitLockDenied;
	/**
	 * Results are delivered through each item's INewIDReceiver entries, not returned.
	 */
	public void generateNewIDs(CollectionMap<IModuleData, INewIDReceiver> newIDReceiverMap, IModuleDataTypeDescription modDataTypeDesc, int idType, boolean backwardsCheck, boolean inBackground) throws EXCockpitLockDenied;
	public String generateNewName(IModuleData item, IModuleData newParent, boolean generateID, LockAccessWrapper lockAccess);

	public void modifyAttribute(IAttribute modifiedAttribute, IModuleData_CustomPropertiesExtension moduleData, IAttributeType attributeType);

	public boolean isNew(ICockpitProjectData source);
	public boolean isModified(ICockpitProjectData source);
	public boolean isDeleted(ICockpitProjectData source);

	/**
	 * All given items share commonParent.
	 */
	public void reorderedItems(Collection<IModuleData> items, IModuleData commonParent);

	/**
	 * previousCommonParent is the parent that all moved items had before the move.
	 */
	public void movedItems(Map<IModuleData, IModuleData> movedMap, IModuleData previousCommonParent);
	
	public IAttributeOwner getAttributeOwner(IModuleData moduleData);
	public AbstractModuleAttributeAgent getAttributeModificationManager(IModuleData moduleData);

}
