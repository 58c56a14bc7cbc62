/*
 * Interface to a module's client-side project data model. It covers item lookup by data type with
 * a UID or an ID string, adding, modifying and removing items, tree relations, sections, queries,
 * and the generation of IDs and names. It also covers the import mode and access to the
 * permission, lock, stakeholder and transaction managers.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.interfaces.frame.IModelTransactionManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IModuleStakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.collectionmaps.CollectionMap;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public interface IModel {
	
	/**
	 * Values for the idType parameter of generateNewID and generateNewIDs.
	 */
	public final static int ID_TYPE_NUMERICAL = 0;
	public final static int ID_TYPE_ALPHA = 1;
		
	/**
	 * Looks an item up by UID. ExportDataProvider treats a null result as meaning the item is not
	 * in the model and adds it instead.
	 */
	public IModuleData getItem(String dataTypeUID, String uid);

	/**
	 * Looks an item up by its ID string, which is distinct from the UID used by getItem.
	 */
	public IModuleData getItemByID(String dataTypeUID, String idString);

	public boolean itemExists(String dataTypeUID, String uid);

	public IModuleData getVersionedItem(String dataTypeUID, String uid, int reqVersion);

	/**
	 * Export reads its item set from this method, one data type at a time.
	 */
	public Collection<? extends IModuleData> getAllItems(String dataTypeUID);

	public List<? extends IModuleData> getVersionsOfItem(IModuleData item);

	public void addItem(IModuleData item);
	

	/**
	 * Add the item to the model.
	 * If the item already contains an ID it will keep this ID.
	 * If it does not contain an ID a new ID will be generated if parameter renewIDIfMissing is set to true.
	 * 
	 * @param item
	 * @param renewIDIfMissing flag indicating if an ID for the item shall be generated if it is not set in the item
	 */
	public void addItem(IModuleData item, boolean renewIDIfMissing);
	

	/**
	 * Import calls this after copying data into an existing item so that the in-place update gets
	 * reported.
	 */
	public void itemPropertiesModified(IModuleData item);
	public void itemPropertiesModified(IModuleData[] item);
	
	/**
	 * The flag marks whether the reported item is newly created.
	 */
	public void itemPropertiesModified(IModuleData item, boolean isNewItem);
	

	/**
	 * Returns an IModuleData for the removed item.
	 */
	public IModuleData removeItem(IModuleData item);
	
	public void removeItems(Collection<? extends IModuleData> newItems);
	
	/**
	 * Reverses a creation by taking both the created items and the links created with them.
	 */
	public void undoItemCreation(Collection<? extends IModuleData> deletedItems, Collection<EOLink> deletedLinks);
	
	public Collection<? extends IModuleData> getModuleData(String dataTypeID, String moduleType, String additionalParameter);
	
	public Collection<? extends IModuleData> getModuleData(String moduleType, String additionalParameter);
	
	public Collection<? extends ICockpitProjectData> getLinkableObjects(IModuleData module, String linkDataTypeUID);
	
	/* -------------------------------------------------------------------------
	 * Relations
	 * ------------------------------------------------------------------------- */
	
	public IModuleData getParent(IModuleData item);
	
	public Collection<IModuleData> getChildren(IModuleData item);
	public Collection<IModuleData> getChildren(IModuleData item, String dataTypeUID);
	
	public Collection<IModuleData> getAllRootItems();

	public Collection<IModuleData> getRootItems(String dataTypeID);
	

	
	/**
	 * Ascendants run from the item toward the root, while descendants cover the whole subtree.
	 */
	public Collection<? extends IModuleData> getAllAscendants(IModuleData item);

	
	public Collection<? extends IModuleData> getAllDescendants(IModuleData item);

	/**
	 * Counts the descendants, filtered by the given data type UID.
	 */
	public int getNumberOfAllDescendants(IModuleData item, String dataTypeUID);

	/* -------------------------------------------------------------------------
	 * Sections
	 * ------------------------------------------------------------------------- */
	
	public Section getSection(IModuleData moduleDataItem);

	/**
	 * Assigns a moduleDataItem to a new Section, which getSection then reads back.
	 */
	public void setSection(IModuleData moduleDataItem, Section newSection);

	/* -------------------------------------------------------------------------
	 * Queries
	 * ------------------------------------------------------------------------- */
	
	public Collection<? extends IModuleData> getModuleData(String sectionID, int form, String additionalQuery);
	/**
	 * Takes an untyped selection and returns only the module data items in it.
	 */
	public List<IModuleData> filterSelection(List<?> selection);
	public Collection<? extends IModuleData> getModuleData(IModuleData parent, String childDataType);
	public Collection<? extends IModuleData> getAllModuleData(String dataTypeUID);
	
	/* -------------------------------------------------------------------------
	 * cleanup
	 * ------------------------------------------------------------------------- */
	
	public void projectClosed();
	
	/* -------------------------------------------------------------------------
	 * Project information
	 * ------------------------------------------------------------------------- */
	public Locale getProjectLanguage();

	/**
	 * Applies a changed attribute to an item that supports custom properties, guided by the
	 * attribute's type.
	 */
	public void modifyAttribute(IAttribute modifiedAttribute, IModuleData_CustomPropertiesExtension dataItem, IAttributeType attributeType);
	
	
	/* -------------------------------------------------------------------------
	 * create / modification state new, modified or deleted
	 * ------------------------------------------------------------------------- */
	public boolean isNew(ICockpitProjectData modifiedObject);
	/**
	 * Reports the modification state of an object, alongside isNew and isDeleted.
	 */
	public boolean isModified(ICockpitProjectData modifiedObject);
	public boolean isDeleted(ICockpitProjectData modifiedObject);

	/* -------------------------------------------------------------------------
	 * helpers
	 * ------------------------------------------------------------------------- */
	public boolean assertIDIsSet(IModuleData item);
	/**
	 * Checks whether the item's ID is already in use in the model.
	 */
	public boolean hasExistingID(IModuleData item);
	
	public boolean hasExistingName(IModuleData item, IModuleData newParent);
	
	/**
	 * ID generation may need a lock, so it takes a LockAccessWrapper and can throw
	 * EXCockpitLockDenied.
	 */
	public String generateNewID(IModuleDataTypeDescription modDataTypeDesc, int idType, IModuleData newParent, boolean backwardsCheck, LockAccessWrapper lockAccess) throws EXCockpitLockDenied;
	public String generateNewID(int idType, String idPrefContr, String idPrefetch, Object prefetchAdditional, Collection<IModuleData> existingItems, String moduleType, boolean backwardsCheck, String moduleName, LockAccessWrapper lockAccess) throws EXCockpitLockDenied;
	/**
	 * The new IDs and locks are delivered through the INewIDReceiver callbacks in the map. The
	 * inBackground flag selects background generation.
	 */
	public void generateNewIDs(CollectionMap<IModuleData, INewIDReceiver> newIDReceiverMap, IModuleDataTypeDescription modDataTypeDesc, int idType, boolean backwardsCheck, boolean inBackground) throws EXCockpitLockDenied;
	public String generateNewName(IModuleData item, IModuleData newParent, boolean generateID, LockAccessWrapper lockAccess);
	
	/**
	 * ExportDataProvider calls these from importStarted and importFinished, once per call.
	 */
	public void startImport();
	public void stopImport();

	/**
	 * Reports whether the model is currently in import mode.
	 */
	public boolean isImportRunning();
	
	public IDataTypesHelper getDataTypesHelper();

	public ModuleFacade getModuleFacade();
	
	public AbstractPermissionMgr getPermissionMgr();

	public AbstractLockManager getLockMgr();
	
	public IModuleProjectAgent getProjectAgent();
	
	public IModuleStakeholderManager getStakeholderManager();
	
	/**
	 * ExportDataProvider runs its whole import add-or-update loop through this manager as a single
	 * transaction.
	 */
	public IModelTransactionManager getModelTransactionManager();
	
}
