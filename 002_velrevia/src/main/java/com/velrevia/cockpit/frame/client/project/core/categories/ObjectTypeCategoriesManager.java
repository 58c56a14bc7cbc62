/*
 * Keeps the project's object type categories as a single data type, "object-type-category", on top
 * of the generic frame data manager. The category queries take every cached category and filter or
 * sort it by the cockpit data type ID. The item handler and label provider are static, so they are
 * created lazily once and shared by every instance. construct must run first, because it stores
 * the project agent that the permission and usage methods read. The permission requests check a
 * category's ID and display name against the committed categories merged with the pending edits of
 * an IObjectTypeCategoryModifier, then ask for "defineAttributeTypes" plus a project lock. Most
 * generic attribute-owner operations are empty or return null or false.
 */
package com.velrevia.cockpit.frame.client.project.core.categories;

import com.velrevia.cockpit.client.base.datamanager.DataAccessAgent;
import com.velrevia.cockpit.client.base.datamanager.IDataHandler_DataWithID;
import com.velrevia.cockpit.client.base.datamanager.IObjectKey;
import com.velrevia.cockpit.client.base.datamanager.Key_UID;
import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.AbstractFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.collections.IHasher_;

import de.welreren.lib.xml.encoding.EOList;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

public class ObjectTypeCategoriesManager extends AbstractFrameDataManager<ObjectTypeCategory, EOObjectTypeCategory> {

	private static final String MODULE_ID = "object-type-categories";

	private IFrameProjectAgent projectAgent;

	/**
	 * Static and created on first use by createDataHandler, so every manager instance shares one
	 * handler; it holds no per-instance state.
	 */
	private static IDataHandler_DataWithID<ObjectTypeCategory, String, String, String, EOObjectTypeCategory> dataHandler;
	private static IDataLabelProvider2<String> dataLabelProvider;


	/**
	 * Categories are looked up by the UID of their ID only, since the data type has no secondary
	 * ID.
	 */
	public ObjectTypeCategory getCategory(ObjectTypeCategoryID categoryID) {
		return getItem("object-type-category", categoryID.getUID());
	}

	/**
	 * Scans every cached category and keeps those whose cockpit data type ID equals typeID
	 * exactly. The result is always a new ArrayList, possibly empty, so callers may change it
	 * without touching the cache.
	 */
	public Collection<ObjectTypeCategory> getAllCategoriesForObjectType(final String typeID) {
		final Collection<ObjectTypeCategory> allCategories = getAllItems("object-type-category");
		final List<ObjectTypeCategory> categoriesForType = new ArrayList<>(allCategories.size());
		for(ObjectTypeCategory category : allCategories) {
			if (category.getCockpitDataTypeID().equals(typeID)) {
				categoriesForType.add(category);
			}
		}
		return categoriesForType;
	}

	/**
	 * The cast holds because getAllCategoriesForObjectType always builds an ArrayList, and sorting
	 * changes only that fresh copy. Categories are ordered by ascending sort position: positions
	 * 3, 1, 2 come back as 1, 2, 3. Equal positions keep their filtered order because
	 * Collections.sort is stable.
	 */
	public List<ObjectTypeCategory> getAllCategoriesForObjectTypeSorted(final String typeID) {
		final List<ObjectTypeCategory> categoriesForType = (List<ObjectTypeCategory>) getAllCategoriesForObjectType(typeID);
		Collections.sort(categoriesForType, new Comparator<ObjectTypeCategory>() {
			@Override
			public int compare(ObjectTypeCategory o1, ObjectTypeCategory o2) {
				return o1.getSortPosition() - o2.getSortPosition();
			}
		});
		return categoriesForType;
	}

	/**
	 * The match on the human-readable ID is case-sensitive and only within the given type. The
	 * first match is returned, and null when none exists.
	 */
	public ObjectTypeCategory getCategoryByHumanreadableID(String typeID, String humanreadableID) {
		for(ObjectTypeCategory categoryForType : getAllCategoriesForObjectType(typeID)) {
			if (categoryForType.getHumanReadableID().equals(humanreadableID)) {
				return categoryForType;
			}
		}
		return null;
	}

	public Collection<ObjectTypeCategory> getAllCategories() {
		return getAllItems("object-type-category");
	}

	/**
	 * Same filter as getAllCategoriesForObjectType, but it returns at the first match instead of
	 * building a list.
	 */
	public boolean hasObjectTypeCategories(String typeID) {
		final Collection<ObjectTypeCategory> allCategories = getAllItems("object-type-category");
		for(ObjectTypeCategory category : allCategories) {
			if (category.getCockpitDataTypeID().equals(typeID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The project agent is stored before the superclass setup so the permission and usage methods
	 * can reach it later. A new PropertyChangesManager is wired to the agent's provider and
	 * listener managers and handed to init, which runs before construct with the shared
	 * MessageDataFactory.
	 */
	public void construct(final IFrameProjectAgent newProjectAgent) {
		projectAgent = newProjectAgent;
		final PropertyChangesManager propertyChangesManager = new PropertyChangesManager();
		propertyChangesManager.construct(newProjectAgent.getPropertyChangesProviderManager(), newProjectAgent.getPropertyChangesListenerManager());
		super.init(newProjectAgent.getProjectUID(), newProjectAgent, propertyChangesManager);
		super.construct(MessageDataFactory.getInstance());
	}

	protected String getModuleID() {
		return MODULE_ID;
	}

	public String getDisplayNameForData() {
		return Messages.getString("ObjectTypeCategoriesManager.data.name");
	}

	public Image getImageForData() {
		return null;
	}

	@Override
	protected Collection<String> getDataTypes() {
		return Collections.singleton("object-type-category");
	}

	/**
	 * Data type IDs are plain strings, so ordinary equals-based hashing is enough.
	 */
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

	/**
	 * The data type is not keyed by a secondary ID; items are told apart by UID alone, which is
	 * why getIDForItem returns null.
	 */
	@Override
	protected boolean isDataTypeWithID(final String dataTypeID) {
		return false;
	}

	protected IHasher_<? super String> getIDHasher() {
		return null;
	}


	@Override
	protected IDataHandler_DataWithID<ObjectTypeCategory, String, String, String, EOObjectTypeCategory> createDataHandler() {
		// Only the first call builds the handler; later calls, from any instance, get the same
		// object.
		if (dataHandler == null) {
			dataHandler = new IDataHandler_DataWithID<ObjectTypeCategory, String, String, String, EOObjectTypeCategory>() {

				@Override
				public String getUIDForItem(ObjectTypeCategory item) {
					// The UID, its string form and the object key all come from the category ID's
					// UID string, with no conversion in between.
					return item.getObjectTypeCategoryID().getUID();
				}

				@Override
				public String getUIDStringForItem(ObjectTypeCategory item) {
					return getUIDForItem(item);
				}

				@Override
				public String getUIDStringForUID(String itemID) {
					return itemID;
				}

				@Override
				public IObjectKey getObjectKeyForUID(String itemID) {
					return new Key_UID(itemID);
				}

				@Override
				public String getDataTypeForItem(ObjectTypeCategory item) {
					return "object-type-category";
				}

				@Override
				public Class<? extends ObjectTypeCategory> getClassForDataTypeID(String dataTypeID) {
					return ObjectTypeCategory.class;
				}

				@Override
				public String getIDForItem(ObjectTypeCategory item) {
					return null;
				}

				@Override
				public void setInitialModificationAttributes(ObjectTypeCategory item, long creationTimestamp, String creator) {
					item.setModTime(new Timestamp(creationTimestamp));
					item.setModCount(0);
				}

				@Override
				public void setNewModificationAttributes(ObjectTypeCategory item, long modificationTimestamp, String modifier) {
					item.setModTime(new Timestamp(modificationTimestamp));
				}

				@Override
				public void copyAllAttributes(ObjectTypeCategory source, ObjectTypeCategory target) {
					target.copyAllAttributes(source);
				}

				@Override
				public ObjectTypeCategory getCloneOfObject(ObjectTypeCategory item) {
					// The handler clones through the copy constructor, so merge can build a result
					// without changing the cached base item.
					return new ObjectTypeCategory(item);
				}

				@Override
				public boolean mergingHasEffect(ObjectTypeCategory baseItem, ObjectTypeCategory itemToMerge) {
					return !baseItem.getModTime().after(itemToMerge.getModTime());
				}

				@Override
				public ObjectTypeCategory merge(ObjectTypeCategory baseItem, ObjectTypeCategory itemToMerge) {
					ObjectTypeCategory mergeResult = baseItem;
					if (mergingHasEffect(baseItem, itemToMerge)) {
						mergeResult = getCloneOfObject(baseItem);
						mergeResult.copyAllAttributes(itemToMerge);
					}
					return mergeResult;
				}

				@Override
				public EOObjectTypeCategory getEOForItem(ObjectTypeCategory item) {
					return item.createEncodableObject();
				}
				@Override
				public ObjectTypeCategory getItemForEO(EOObjectTypeCategory eoItem) {
					return ObjectTypeCategory.createObjectTypeCategory(eoItem);
				}
			};
		}
		return dataHandler;
	}

	@Override
	public IDataLabelProvider2<String> getDataLabelProvider2() {
		// Created once and shared like dataHandler. It has no images, and one fixed display name
		// serves every type string.
		if (dataLabelProvider == null ) {
			dataLabelProvider = new IDataLabelProvider2<String>() {
				@Override
				public Image getImageForType(String dataType) {
					return null;
				}

				@Override
				public String getDisplayNameForType(String dataType) {
					return Messages.getString("ObjectTypeCategoriesManager.type-objecttypecategory.name");
				}

				@Override
				public Image getImageForItem(Object item) {
					return null;
				}

				@Override
				public String getLabelForItem(Object item) {
					return ((ObjectTypeCategory)item).getDisplayName();
				}
			};

		}
		return dataLabelProvider;
	}

	protected DataAccessAgent.IModificationDiscardCallback<ObjectTypeCategory, String> createModificationCallback() {
		// Every hook is empty, so clearing, committing or asynchronously updating added, modified
		// or removed categories triggers no extra work in this manager.
		return new DataAccessAgent.IModificationDiscardCallback<ObjectTypeCategory, String>() {

			public void addedItemsToBeCleared(Collection<ObjectTypeCategory> addedItems) {
			}

			public void addedItemsThatHaveBeenCommitted(Collection<ObjectTypeCategory> addedItems) {
			}

			@Override
			public void asynchronousUpdateHook_post_addedItems(String dataTypeId, Collection<ObjectTypeCategory> addedItems) {
			}

			public void updatedItemsToBeCleared(Collection<ObjectTypeCategory> updatedItems) {
			}

			public void updatedItemsThatHaveBeenCommitted(Collection<ObjectTypeCategory> updatedItems) {
			}

			@Override
			public void asynchronousUpdateHook_post_modifiedItems(String dataTypeId, Collection<ObjectTypeCategory> updatedItems) {
			}

			public void removedItemsToBeCleared(Collection<ObjectTypeCategory> removedItems) {
			}

			public void removedItemsThatHaveBeenCommitted(Collection<ObjectTypeCategory> removedItems) {
			}

			@Override
			public void asynchronousUpdateHook_pre_removedItems(String dataTypeId, Collection<ObjectTypeCategory> removedItems) {
			}
		};
	}

	protected String getRequestGroupID() {
		return "frame.objecttypecategories";
	}

	@Override
	protected Image getImage() {
		return null;
	}

	@Override
	public String getLocalizedManagerName() {
		return Messages.getString("ObjectTypeCategoriesManager.name");
	}


	@Override
	protected EOList<? extends EOObjectTypeCategory>[] getRelevantServerDataLists(final ServerDataContainer serverDataContainer) {
		// When the server container carries no category list, an empty array is returned instead
		// of null, so a caller iterating the lists simply finds nothing.
		final EOList<? extends EOObjectTypeCategory> objectTypeCategories = serverDataContainer.getObjectTypeCategories();
		if (objectTypeCategories != null) {
			return new EOList[] {objectTypeCategories};
		}
		else {
			return new EOList[0];
		}
	}

	/**
	 * Empties the given collection, so no category modification is kept as displayable.
	 */
	protected void removeNonDisplayableModifications(Collection<ObjectTypeCategory> items) {
		items.clear();
	}

	/**
	 * Property changes, removals, commit preparation, commit completion and asynchronous update
	 * events need no handling for categories, so these callbacks are empty.
	 */
	@Override
	protected void callbackItemPropertiesModified(ObjectTypeCategory item, boolean guiUpdateRequired) {
	}

	@Override
	protected void callbackItemRemoved(ObjectTypeCategory item) {
	}

	@Override
	protected void callbackPrepareAddedAndUpdatedItemsForCommit(String dataTypeID, List<EOObjectTypeCategory> addedItems, List<EOObjectTypeCategory> updatedItems) {
	}

	protected void callbackCommitCompleted() {
	}

	protected void callbackAsynchronousUpdateStarted() {
	}

	protected void callbackAsynchronousUpdateCompleted() {
	}

	/**
	 * These attribute queries return null, not empty collections, so callers must check for null.
	 */
	@Override
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		return null;
	}

	@Override
	public Collection<IAttributeType> getAllAttributeTypes(Class<? extends IAttributeTypeDataType> dataTypeClass) {
		return null;
	}


	/**
	 * Visits nothing: categories themselves are not attribute owners, so a visitor passed here is
	 * never called.
	 */
	@Override
	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {
	}





	/**
	 * Validation problems are recorded on the transaction controller instead of being thrown. The
	 * permission and project lock are requested even when validation failed, so the controller
	 * decides from the recorded problems.
	 */
	public void requestAddObjectTypesCategoryPermissions(ObjectTypeCategory objectTypeCategoryToAdd, ILocksAndPermissionsTransactionController transactionController, IObjectTypeCategoryModifier objectTypesCategoryModifier) {

		checkValidty(objectTypeCategoryToAdd, objectTypesCategoryModifier, transactionController);

		requestModifyObjectTypesCategoryPermissions(transactionController);
	}

	/**
	 * Adding, modifying and deleting categories all need the same "defineAttributeTypes"
	 * permission and the project-wide lock.
	 */
	private void requestModifyObjectTypesCategoryPermissions(ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addPermission("defineAttributeTypes", null, projectAgent);
		transactionController.addProjectLock();
	}


	public void requestModifyObjectTypesCategoryPermissions(ObjectTypeCategory objectTypeCategoryToModify, ILocksAndPermissionsTransactionController transactionController, IObjectTypeCategoryModifier objectTypesCategoryModifier) {

		checkValidty(objectTypeCategoryToModify, objectTypesCategoryModifier, transactionController);

		requestModifyObjectTypesCategoryPermissions(transactionController);
	}

	/**
	 * Deletion needs no name check, only the shared permission and lock.
	 */
	public void requestDeleteObjectTypesCategoryPermission(ObjectTypeCategory objectTypeCategoryToDelete, ILocksAndPermissionsTransactionController transactionController) {

		requestModifyObjectTypesCategoryPermissions(transactionController);
	}

	/**
	 * Both checks always run, so an invalid ID and an invalid display name can each add a problem.
	 * Both problems use the "cannot add" message with the display name, also for a modification.
	 */
	private void checkValidty(ObjectTypeCategory objectTypeCategoryToCheck, IObjectTypeCategoryModifier objectTypesCategoryModifier, ILocksAndPermissionsTransactionController transactionController) {
		String error = isValidIdOrDisplayName(objectTypeCategoryToCheck.getHumanReadableID(), true, objectTypesCategoryModifier, objectTypeCategoryToCheck);

		if (error != null) {
			transactionController.addLockModificationProblem(new ModificationProblem(error, NLS.bind(Messages.getString("ObjectTypeCategoriesManager.CannotAddCategoryType"), objectTypeCategoryToCheck.getDisplayName()))); //$NON-NLS-1$
		}

		error = isValidIdOrDisplayName(objectTypeCategoryToCheck.getDisplayName(), false, objectTypesCategoryModifier, objectTypeCategoryToCheck);

		if (error != null) {
			transactionController.addLockModificationProblem(new ModificationProblem(error, NLS.bind(Messages.getString("ObjectTypeCategoriesManager.CannotAddCategoryType"), objectTypeCategoryToCheck.getDisplayName()))); //$NON-NLS-1$
		}
	}


	/**
	 * Used when no existing category is edited, for example while typing a new one. With no
	 * original category, no entry is skipped during the duplicate check.
	 */
	public String isValidIdOrDisplayName(final String newText, final boolean forID, IObjectTypeCategoryModifier typesModifier, String cockpitDataTypeID) {
		return isValidIdOrDisplayName(newText, forID, typesModifier, cockpitDataTypeID, null);
	}

	/**
	 * The type ID is taken from the edited category, which must therefore not be null, and that
	 * category is left out of the duplicate check so it does not clash with itself.
	 */
	public String isValidIdOrDisplayName(final String newText, final boolean forID, IObjectTypeCategoryModifier typesModifier, ObjectTypeCategory originalType) {
		return isValidIdOrDisplayName(newText, forID, typesModifier, originalType.getCockpitDataTypeID(), originalType);
	}

	/**
	 * Returns null when newText is valid, otherwise a localized message naming the field. Blank or
	 * whitespace-only text is rejected first. Only IDs have a length limit: 255 characters pass,
	 * 256 fail.
	 */
	private String isValidIdOrDisplayName(final String newText, final boolean forID, IObjectTypeCategoryModifier typesModifier, String cockpitDataTypeID, ObjectTypeCategory originalType) {
		final String fieldName = forID ? Messages.getString("ObjectTypeCategoriesManager.Field.ID") : Messages.getString("ObjectTypeCategoriesManager.Field.DisplayName");

		if(newText == null || newText.trim().equals("")){ //$NON-NLS-1$
			return NLS.bind(Messages.getString("ObjectTypeCategoriesManager.FieldNotAllowedToBeEmpty"), fieldName); //$NON-NLS-1$
		} else {
			if (forID){
				final int maxLength = 255;
				if(newText.length() > maxLength) {
					return NLS.bind(Messages.getString("ObjectTypeCategoriesManager.FieldTooLong"), fieldName, String.valueOf(maxLength)); //$NON-NLS-1$
				}
			}

			// The comparison set is the committed categories of the type minus those the modifier
			// marks deleted, each replaced by its pending modified version if there is one. The
			// modifier's added categories are then appended exactly as it returns them.
			final Collection<ObjectTypeCategory> objectTypeCategories = new ArrayList<>();
			for(ObjectTypeCategory type : getAllCategoriesForObjectType(cockpitDataTypeID)){
				if (!typesModifier.isDeleted(type)){
					ObjectTypeCategory modified = typesModifier.getModifiedObjectTypeCategory(type.getObjectTypeCategoryID());
					if (modified != null){
						objectTypeCategories.add(modified);
					} else {
						objectTypeCategories.add(type);
					}
				}
			}
			objectTypeCategories.addAll(typesModifier.getAddedObjectTypeCategories());

			// IDs clash only on an exact, case-sensitive match, while display names clash ignoring
			// case. "Main" against an existing display name "main" is rejected, but as an ID it
			// passes. The first clash found is reported.
			for (ObjectTypeCategory type : objectTypeCategories) {
				if (originalType != null && originalType.getObjectTypeCategoryID().equals(type.getObjectTypeCategoryID())) {
					//do not check the type we want to edit
					continue;
				}

				boolean alreadyExists = false;
				if (forID) {
					if (type.getHumanReadableID().equals(newText)) {
						alreadyExists = true;
					}
				} else {
					if (type.getDisplayName().equalsIgnoreCase(newText)) {
						alreadyExists = true;
					}
				}
				if (alreadyExists) {
					return NLS.bind(Messages.getString("ObjectTypeCategoriesManager.FieldAlreadyExists"), fieldName, newText); //$NON-NLS-1$
				}
			}
			return null;
		}
	}

	/**
	 * The generic add, delete and move requests and operations do nothing here. Category changes
	 * go through the category permission methods above.
	 */
	@Override
	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes, IAttributeOwner parent, boolean forImport, ILocksAndPermissionsTransactionController transactionController) {
	}

	@Override
	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController transactionController) {
	}

	@Override
	public void requestMovePermission(IAttributeOwner dataToMove, IAttributeOwner newParent, ILocksAndPermissionsTransactionController transactionController) {
	}

	@Override
	public void deleteData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
	}

	/**
	 * The generic tree and data accessors return null, not empty collections, for this manager.
	 */
	@Override
	public Collection<? extends IAttributeOwner> getData() {
		return null;
	}

	@Override
	public IAttributeOwner getParent(IAttributeOwner child) {
		return null;
	}

	@Override
	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent) {
		return null;
	}

	@Override
	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		return null;
	}

	@Override
	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission, EXNoLock {
	}

	@Override
	public void dataModified(IAttributeOwner modifiedData) {
	}

	@Override
	public boolean managesChildrenForType(String dataTypeID) {
		return false;
	}

	@Override
	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		return null;
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return null;
	}

	/**
	 * Always false, whatever UID is given, so no category is reported as locally added or modified
	 * through these queries.
	 */
	@Override
	public boolean isLocallyModified(String dataUID) {
		return false;
	}

	@Override
	public boolean isLocallyAdded(String dataUID) {
		return false;
	}

	@Override
	public IFrameDataFactory getDataFactory() {
		return null;
	}

	@Override
	public IAttributeOwner getServerState(String dataUID) {
		return null;
	}


	/**
	 * Delegates with the one fixed data type, so callers pass only the UID.
	 */
	@Override
	public boolean itemExistsOnServer(final String cockpitDataUID) {
		return itemExistsOnServer(cockpitDataUID, "object-type-category");
	}

	public boolean itemExists(final String UID) {
		return itemExists(UID, "object-type-category");
	}


	/**
	 * Asks the data manager registered for the category's cockpit data type to visit all of its
	 * attribute owners. It collects those whose category ID and type ID both equal the category's,
	 * and returns an empty list when none use it.
	 */
	public List<IAttributeOwner> getAllAttributeOwnerUsingCategory(ObjectTypeCategory categoryToCheck) {

		IFrameDataManager dataManager = projectAgent.getDataManager(categoryToCheck.getCockpitDataTypeID());

		// The wrapper lets the anonymous visitor add to a result list that the method returns
		// after the visit ends.
		final ObjectWrapper<List<IAttributeOwner>> isInUse = new ObjectWrapper<>(new ArrayList<IAttributeOwner>());

		dataManager.visitAllAttributeOwnerRWs(new IAttributeOwnerRW.IVisitor() {
			@Override
			public void visit(final IAttributeOwnerRW attributeOwnerRW) {
				if(Equals.equals(categoryToCheck.getObjectTypeCategoryID(), attributeOwnerRW.getCategoryID())) {
					if(Equals.equals(categoryToCheck.getCockpitDataTypeID(), attributeOwnerRW.getTypeID())) {
						isInUse.getWrappedObject().add(attributeOwnerRW);
					}
				}
			}
		});

		return isInUse.getWrappedObject();
	}

}
