/*
 * Adapts one module data type, narrowed by a subset definition, to the repository's
 * IDataManagerAdapter contract, so generic repository code can read, find, create, modify, delete
 * and lock module items. Reads go to the AbstractDataMgr and are then filtered through the subset
 * definition. Writes follow a fixed order: license and permission check, lock acquisition through
 * the lock manager, unique ID and name locks, then the model change inside a transaction of the
 * data manager. AttributeTypeConverter translates values between repository properties and module
 * attributes, and property type IDs are mapped to attribute IDs by their last dotted segment.
 * Parents of type "frame.project" or the section type count as the synthetic "hierarchyroot", and
 * form editor layouts are cached in static maps shared by every instance.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.CustomPropertiesForModuleData;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccessWrapper;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewSorter;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.EditorLayoutSpecificationReader;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.AttributeID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Column;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.CrossModuleRelationTypeID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.CustomProperties;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorLayoutSpecification;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.IItemID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.RelationTypeID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Widget;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses.Property;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.AttributeTypeConverter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LockHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.WidgetSpecificationConverter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILinkManagerInterfaceForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeSubsetDefinition;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;
import com.velrevia.lib.ui.editor.WidgetTypeID;
import com.velrevia.lib.ui.editor.layoutspecification.CustomPropertySpecification;
import com.velrevia.lib.ui.editor.layoutspecification.IWidgetSpecification;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.lib.ui.editor.parameters.WidgetParameters;
import com.velrevia.lib.ui.editor.specification.editor.ColumnSpecification;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.editor.PageSpecification;
import com.velrevia.lib.ui.editor.specification.editor.TableSpecification;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IIDSampleAndLock;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IProperty;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.AbstractRepositoryStringDataType;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves one subset of a module data type. The subset's data type ID gives the
 * repository object type ID, while data manager lookups use the description's full type ID and are
 * then narrowed with getChildrenSubset.
 */
public class DataManagerAdapter_RealType implements IDataManagerAdapter {
	private static final ILogger logger = Logger.getLogger(DataManagerAdapter_RealType.class);

	/**
	 * Taken from the agent once. It is the UID reported for the project parent of root items and
	 * is stamped on every item created here.
	 */
	private final String projectUID;
	private final IFrameProjectAgent projectAgent;

	private final AbstractDataMgr dataManager;
	private final ILinkManagerInterfaceForPlatformAdapter linkManager;
	/**
	 * Computed once in the constructor. getParentRelationshipAdapters hides it whenever a shared
	 * natural ordering type is set.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;
	/**
	 * Declarations for the real type. They supply the map from property type ID to attribute ID,
	 * the ID and name declarations, and the property type IDs used when building editor widgets.
	 */
	private final IPropertyDeclarations propertyDeclarations;
	private final RepositoryIDCreator repositoryIDCreator;
	private final RepositoryObjectTypeID objectTypeID;
	private final IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription;
	private final IModuleDataTypeSubsetDefinition subsetDefinition;

	private final AbstractPermissionMgr permissionMgr;
	private final AbstractLockManager lockMgr;

	private final ILicenseTypeProvider licenseTypeProvider;

	/**
	 * When true, getParentRelationshipAdapters returns an empty collection. Unless the description
	 * has subset definitions, getRepositorySuperObjectTypeID then returns the abstract
	 * natural-order super type.
	 */
	private final boolean hasSharedNaturalOrderingDataType;

	/**
	 * The object type ID is built from the subset definition's data type ID, not from the
	 * description's type ID, so adapters for different subsets of one type get distinct repository
	 * object types. The permission and lock managers are fetched from the data manager once and
	 * kept.
	 */
	public DataManagerAdapter_RealType(final IFrameProjectAgent projectAgent_, final AbstractDataMgr dataManager,
			final ILinkManagerInterfaceForPlatformAdapter linkManager,
			final IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription,
			final IModuleDataTypeSubsetDefinition subsetDefinition, final boolean hasSharedNaturalOrderDataType,
			final ILicenseTypeProvider licenseTypeProvider, final RepositoryIDCreator repositoryIDCreator) {
		this.dataManager = dataManager;
		this.linkManager = linkManager;

		this.projectUID = projectAgent_.getProjectUID();
		this.projectAgent = projectAgent_;
		this.repositoryIDCreator = repositoryIDCreator;
		this.objectTypeID = repositoryIDCreator.createObjectTypeIDForRealType(subsetDefinition.getDataTypeID());
		this.parentRelationshipAdapters = ParentRelationshipAdapterManager.getParentRelationshipAdapters(
				dataTypeDescription, subsetDefinition, dataManager, licenseTypeProvider, repositoryIDCreator);
		this.propertyDeclarations = new PropertyDeclarationsForRealType(dataTypeDescription, dataManager,
				repositoryIDCreator);
		this.dataTypeDescription = dataTypeDescription;
		this.subsetDefinition = subsetDefinition;

		this.permissionMgr = dataManager.getPermissionMgr();
		this.lockMgr = dataManager.getLockMgr();

		this.licenseTypeProvider = licenseTypeProvider;
		this.hasSharedNaturalOrderingDataType = hasSharedNaturalOrderDataType;
	}

	@Override
	public String getCockpitDataTypeID() {
		return this.dataTypeDescription.getTypeID();
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return this.objectTypeID;
	}

	/**
	 * Three cases are tried in order. A type with subset definitions uses the real type of the
	 * whole description as its super type, since this adapter's own type is the subset one.
	 * Otherwise, a shared natural ordering selects the abstract super type of the ordering type.
	 * Otherwise the generic module data object type is used.
	 */
	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		if (this.dataTypeDescription.hasSubsetDefinitions()) {
			return this.repositoryIDCreator.createObjectTypeIDForRealType(this.dataTypeDescription.getTypeID());
		} else if (this.hasSharedNaturalOrderingDataType) {
			return this.repositoryIDCreator.createObjectTypeIDForAbstractNaturalOrderSuperType(this.dataTypeDescription
					.getDataTypeForNaturalOrdering().getCockpitDataTypeID());
		} else {
			return COTIDsModuleData.OBJECT_TYPE_ID;
		}
	}

	@Override
	public ILabel[] getLabels() {
		return this.subsetDefinition.getLabels();
	}

	/**
	 * A single empty collection is shared by all adapters with a shared natural ordering type, so
	 * no collection is built per call.
	 */
	private static final ICollection_<? extends IParentRelationshipAdapter> EMPTY = new ArrayList_<IParentRelationshipAdapter>(
			0);

	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		if (!this.hasSharedNaturalOrderingDataType) {
			return this.parentRelationshipAdapters;
		} else {
			return EMPTY;
		}
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		// Only types without subset definitions expose their own ID declaration. With subsets,
		// this and the name and custom-property lookups below return null, and getFixPropertyTypes
		// returns an empty array.
		if (!this.dataTypeDescription.hasSubsetDefinitions()) {
			return this.propertyDeclarations.getIDPropertyTypeDeclaration();
		}else{
			return null;
		}
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		if (!this.dataTypeDescription.hasSubsetDefinitions()) {
			return this.propertyDeclarations.getNamePropertyTypeDeclaration();
		}else{
			return null;
		}
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		if (!this.dataTypeDescription.hasSubsetDefinitions()) {
			return this.propertyDeclarations.getPropertyTypes();
		} else {
			// A fresh zero-length array, not null, so callers can iterate without a null check.
			return new IPropertyType[0];
		}
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		if (!this.dataTypeDescription.hasSubsetDefinitions()) {
			return this.dataTypeDescription.getTypeID();
		} else {
			return null;
		}
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Without subsets, the description's category flag decides YES or NO. With subsets,
		// SUPERTYPE is reported regardless of that flag.
		if (!this.dataTypeDescription.hasSubsetDefinitions()) {
			return this.dataTypeDescription.isSupportingCategories()
					? IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES
					: IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
		} else {
			return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.SUPERTYPE;
		}
	}

	@Override
	public ObjectTypeCategory getObjectTypeCategory(final ICockpitProjectData cockpitData) {
		// The cast assumes every data object passed here is module data; any other implementation
		// raises ClassCastException.
		final IModuleData moduleData = ((IModuleData) cockpitData);
		final ObjectTypeCategoryID categoryID = moduleData.getCategoryID();

		// A null category ID yields null without consulting the categories manager.
		return categoryID != null ? this.projectAgent.getObjectTypeCategoriesManager().getCategory(categoryID) : null;
	}

	@Override
	public IProperty getCockpitDataProperty(final ICockpitProjectData cockpitData,
			final IRepositoryPropertyTypeID repositoryPropertyTypeID) {
		final IModuleData item = (IModuleData) cockpitData;
		// An item without a parent counts as a root. This flag goes to AttributeTypeConverter with
		// the attribute, just as in findDataByNameProperty, so both methods produce comparable
		// repository values.
		final boolean isRoot = this.dataManager.getParent(item) == null;

		// The attribute ID comes from the declarations' reverse map, not from the suffix matching
		// that retrieveAttributeIDFromPropertyTypeID uses.
		final String attributeID = (String) this.propertyDeclarations.getMap_propertyTypeID_attributeTypeID().getByKey(
				repositoryPropertyTypeID);
		final IModuleDataAttribute attribute = item.getAttribute(attributeID);
		final IRepositoryData repositoryDataValue = AttributeTypeConverter
				.getRepositoryDataValueForModuleDataAttribute(attributeID, attribute, isRoot,
						this.propertyDeclarations, getRepositoryTypeManagerRO());
		return new Property(repositoryPropertyTypeID, repositoryDataValue);
	}

	@Override
	public ICockpitProjectData findData(final String cockpitDataUID) {
		// The item is looked up under the full type ID first. A found item still has to pass the
		// subset filter below.
		final IModuleData item = this.dataManager.getItem(this.dataTypeDescription.getTypeID(),
				cockpitDataUID);

		// The item is passed through getChildrenSubset as a one-element collection. An empty
		// result means it lies outside this subset, which is answered with null just like an
		// unknown UID.
		if (item == null || this.subsetDefinition.getChildrenSubset(Collections.singleton(item)).isEmpty()) {
			return null;
		} else {
			return item;
		}
	}

	@Override
	public ICockpitProjectData[] getAllData() {
		Collection<? extends ICockpitProjectData> allItems = this.dataManager.getAllItems(this.dataTypeDescription
				.getTypeID());

		// Items of other subsets of the same module type are removed here, so each subset adapter
		// reports only its own items.
		allItems = this.subsetDefinition.getChildrenSubset(allItems);

		// A zero-length array argument makes toArray allocate one sized exactly to the filtered
		// collection.
		return allItems.toArray(new ICockpitProjectData[0]);
	}

	@Override
	public ICockpitProjectData findDataByNameProperty(final IProperty nameProperty, final ICockpitProjectData parent) {

		// find all children of the parent:
		final IRepositoryData repositoryData = nameProperty.getValue();

		// The attribute ID is resolved by suffix matching on the property type ID, because the
		// value must be read from each candidate child's attribute.
		final String attributeID = retrieveAttributeIDFromPropertyTypeID(nameProperty.getPropertyTypeID());

		ICockpitProjectData matchingChild = null;
		// The parent is normalised first, so a project or section parent takes the root branch.
		final ICockpitDataID realParent = getRealParentCockpitDataID(parent);

		Collection<IModuleData> allChildrenOfGivenParent;
		boolean isRoot;
		// At the root, the candidates are the root items of this type. Otherwise they are the
		// children of the given parent restricted to this type, and the parent is cast directly to
		// module data.
		if (realParent.getCockpitDataTypeID().equals("hierarchyroot")) {
			allChildrenOfGivenParent = this.dataManager.getRootItems(this.dataTypeDescription.getTypeID());
			isRoot = true;
		} else {
			final IModuleData parentAsModuleData = (IModuleData) parent;
			allChildrenOfGivenParent = this.dataManager.getChildren(parentAsModuleData, this.dataTypeDescription
					.getTypeID());
			isRoot = false;
		}

		// The unchecked cast relies on getChildrenSubset returning only elements of the collection
		// it was given.
		allChildrenOfGivenParent = (Collection<IModuleData>) this.subsetDefinition
				.getChildrenSubset(allChildrenOfGivenParent);

		// Linear scan: each child's attribute is converted to repository data with the same root
		// flag and compared with RepositorySamples.isEqual. The first match ends the loop, so with
		// duplicate names the collection's iteration order decides which child is returned; null
		// means no child matched.
		for (final IModuleData child : allChildrenOfGivenParent) {

			final IModuleDataAttribute modulDataAttribute = child.getAttribute(attributeID);
			final IRepositoryData foundRepositoyData = AttributeTypeConverter
					.getRepositoryDataValueForModuleDataAttribute(attributeID, modulDataAttribute, isRoot,
							this.propertyDeclarations, getRepositoryTypeManagerRO());

			if (RepositorySamples.isEqual(repositoryData, foundRepositoyData)) {
				matchingChild = child;
				break;
			}
		}
		return matchingChild;
	}

	@Override
	public ICockpitProjectData findDataByIDProperty(final IProperty idProperty) {
		final IRepositoryData repositoryData = idProperty.getValue();
		final IRepositoryDataType attributeDataType = repositoryData.getDataType();
		// Only string-typed ID values are supported. The value is turned back into a plain string
		// with dataToValue and looked up with getItemByID under this type.
		if (attributeDataType instanceof AbstractRepositoryStringDataType) {
			final String id = ((AbstractRepositoryStringDataType) attributeDataType).dataToValue(repositoryData);
			final IModuleData item = this.dataManager.getItemByID(
					this.dataTypeDescription.getTypeID(), id);
			// The same subset filter as in findData applies, so an ID belonging to another subset
			// yields null.
			if (item != null && !this.subsetDefinition.getChildrenSubset(Collections.singleton(item)).isEmpty()) {
				return item;
			} else {
				return null;
			}
		} else {
			// The attribute ID is resolved here only so the warning can name it; any non-string ID
			// type ends in null.
			final String attributeID = retrieveAttributeIDFromPropertyTypeID(idProperty.getPropertyTypeID());
			logger
					.warn("Only id attributes of type string are supported by the platform adapter so far ("
							+ this.dataTypeDescription.getTypeName(Locale.getDefault()) + " -> " + attributeID + " )");
			return null;
		}
	}

	@Override
	public ICockpitDataID getParentCockpitDataID(final ICockpitProjectData cockpitData) {
		final IModuleData parent = this.dataManager.getParent((IModuleData) cockpitData);

		final String parentTypeID;
		final String parentUID;
		// A root item reports the project as its parent, typed "frame.project" with the project
		// UID. getRealParentCockpitDataID maps that pair back to "hierarchyroot", so the two
		// methods round-trip.
		if (parent != null) {
			parentTypeID = parent.getTypeID();
			parentUID = parent.getUID();
		} else {
			parentTypeID = "frame.project";
			parentUID = this.projectUID;
		}

		return new CockpitDataID(parentTypeID, parentUID);
	}

	@Override
	public ICockpitProjectData[] getChildren(final ICockpitProjectData parentCockpitData) {
		final ICockpitDataID realParent = getRealParentCockpitDataID(parentCockpitData);

		// A HashSet drops duplicates but has no defined order. The result is ordered only when the
		// natural-order sort further down runs.
		final Collection<ICockpitProjectData> childItems = new HashSet<ICockpitProjectData>();

		if (realParent.getCockpitDataTypeID().equals("hierarchyroot")) {
			// At the root, a hierarchy type takes the root items of all types from the data
			// manager, while a flat type takes every item of its own type. Items of foreign types
			// are removed by the loop below.
			if (this.dataTypeDescription.isHierarchyType()) {
				childItems.addAll(this.dataManager.getAllRootItems());
			} else {
				childItems.addAll(this.dataManager.getAllItems(this.dataTypeDescription.getTypeID()));
			}
		} else {
			// A non-root parent is resolved from the normalised type and UID, and it is expected
			// to exist.
			final IModuleData parentItem = this.dataManager.getItem(
					realParent.getCockpitDataTypeID(), realParent.getCockpitDataUID());

			assert parentItem != null;
			childItems.addAll(this.dataManager.getChildren(parentItem));
		}

		// The explicit iterator allows removing entries while iterating, which a for-each loop
		// over the set would not permit.
		for (final Iterator<ICockpitProjectData> childIterator = childItems.iterator(); childIterator.hasNext();) {
			final ICockpitProjectData child = childIterator.next();
			if (!child.getTypeID().equals(this.dataTypeDescription.getTypeID())) {
				childIterator.remove();
			}
		}

		// The subset filter runs after the type filter, and the result is copied into a list so it
		// can be sorted in place.
		final List<ICockpitProjectData> sortedChildItems = new ArrayList<ICockpitProjectData>(this.subsetDefinition
				.getChildrenSubset(childItems));

		// sort children if the data type has a natural ordering.
		final IModuleDataTypeDescriptionForFrame dataTypeForNaturalOrdering = this.dataTypeDescription
				.getDataTypeForNaturalOrdering();
		// Sorting needs both an ordering data type and that type reporting a natural order.
		// Otherwise the array keeps the set's iteration order.
		if (dataTypeForNaturalOrdering != null && dataTypeForNaturalOrdering.hasNaturalOrder()) {
			final Comparator<IModuleData> naturalOrderComparator = StandardTreeDataViewSorter
					.getComparatorForNaturalOrder(this.dataManager.getModelController());
			// Adapts the module-data comparator to the platform interface. A pair that is not
			// module data is treated as equal and trips the assertion.
			final Comparator<ICockpitProjectData> comparator = new Comparator<ICockpitProjectData>() {

				@Override
				public int compare(final ICockpitProjectData o1, final ICockpitProjectData o2) {
					if (o1 instanceof IModuleData && o2 instanceof IModuleData) {
						return naturalOrderComparator.compare((IModuleData) o1, (IModuleData) o2);
					} else {
						assert false;
						return 0;
					}
				}

			};

			// This diagnostic compares every pair of children, so it runs only when debug logging
			// at this level is enabled, and always before the sort.
			if (logger.isDebugEnabled(36)) {
				checkChildOrder(sortedChildItems, comparator);
			}

			// Collections.sort is stable, so children the comparator treats as equal keep their
			// order from the filtered list.
			Collections.sort(sortedChildItems, comparator);
		}

		final ICockpitProjectData[] sortedChildrenAsArray = new ICockpitProjectData[sortedChildItems.size()];
		sortedChildItems.toArray(sortedChildrenAsArray);
		return sortedChildrenAsArray;
	}

	/**
	 * Checks whether the comparator behaves like a consistent ordering over the children. Each
	 * item is inserted before the first bucket whose head compares greater, into a bucket whose
	 * head compares equal, or at the end. Every item is then compared with every item of earlier
	 * buckets (it must be greater), of its own bucket (equal) and of later buckets (smaller).
	 * Example: with b > a, c < a and b < c, insertion gives [c][a][b], and checking b against
	 * predecessor c records "b < predecessor c". The outcome is only logged, at info or error
	 * level.
	 */
	private static void checkChildOrder(final Collection<ICockpitProjectData> collection,
			final Comparator<ICockpitProjectData> comparator) {
		// sort the objects
		final List<List<ICockpitProjectData>> sortedObjects = new ArrayList<List<ICockpitProjectData>>(
				collection.size());

		for (final ICockpitProjectData incoming : collection) {
			boolean inserted = false;
			for (int i = 0; i < sortedObjects.size(); i++) {
				final List<ICockpitProjectData> existingObjects = sortedObjects.get(i);
				final ICockpitProjectData exisiting = existingObjects.get(0);
				final int sgn = comparator.compare(incoming, exisiting);
				// A positive sign moves on to the next bucket. After either of the other branches,
				// the break ends the scan because the item has been placed.
				if (sgn > 0) {
					continue;
				} else if (sgn == 0) {
					existingObjects.add(incoming);
					inserted = true;
				} else {
					final List<ICockpitProjectData> newObjects = new ArrayList<ICockpitProjectData>();
					sortedObjects.add(i, newObjects);
					newObjects.add(incoming);
					inserted = true;
				}
				break;
			}
			// An item greater than every bucket head opens a new last bucket; on the first item
			// the inner loop does not run at all.
			if (!inserted) {
				final List<ICockpitProjectData> newObjects = new ArrayList<ICockpitProjectData>();
				sortedObjects.add(newObjects);
				newObjects.add(incoming);
				inserted = true;
			}
		}

		// check for consistency
		final List<String> errors = new ArrayList<String>();
		// All pairs are compared, so the cost grows quadratically with the number of children.
		for (int i = 0; i < sortedObjects.size(); i++) {
			final List<ICockpitProjectData> objectsToCheck = sortedObjects.get(i);
			for (final ICockpitProjectData objectToCheck : objectsToCheck) {
				for (int j = 0; j < i; j++) {
					final List<ICockpitProjectData> predecessors = sortedObjects.get(j);
					for (final ICockpitProjectData predecessor : predecessors) {
						final int sgn = comparator.compare(objectToCheck, predecessor);
						if (sgn < 0) {
							errors.add(getLabel(objectToCheck) + " < predecessor " + getLabel(predecessor));
						}
						if (sgn == 0) {
							errors.add(getLabel(objectToCheck) + " = predecessor " + getLabel(predecessor));
						}
					}
				}
				// The own bucket includes the item itself, and that comparison must yield zero for
				// the check to pass.
				final List<ICockpitProjectData> euquals = sortedObjects.get(i);
				for (final ICockpitProjectData equal : euquals) {
					final int sgn = comparator.compare(objectToCheck, equal);
					if (sgn < 0) {
						errors.add(getLabel(objectToCheck) + " < equal " + getLabel(equal));
					}
					if (sgn > 0) {
						errors.add(getLabel(objectToCheck) + " > equal " + getLabel(equal));
					}

				}
				for (int j = i + 1; j < sortedObjects.size(); j++) {
					final List<ICockpitProjectData> successors = sortedObjects.get(j);
					for (final ICockpitProjectData successor : successors) {
						final int sgn = comparator.compare(objectToCheck, successor);
						if (sgn == 0) {
							errors.add(getLabel(objectToCheck) + " = successor " + getLabel(successor));
						}
						if (sgn > 0) {
							errors.add(getLabel(objectToCheck) + " > successor " + getLabel(successor));
						}
					}
				}
			}
		}

		// logging
		final StringBuilder errorText = new StringBuilder();
		if (!errors.isEmpty()) {
			errorText.append("Inconsistently ordered child objects. Assumed the follwing order:\n");
		} else {
			errorText.append("Consistenlty ordered child objects in the follwing order:\n");
		}
		// Each bucket is printed on one line, so items the comparator treats as equal share a line
		// in the log.
		for (final List<ICockpitProjectData> objects : sortedObjects) {
			for (final ICockpitProjectData object : objects) {
				errorText.append("- " + getLabel(object) + " ");
			}
			errorText.append("\n");
		}

		if (!errors.isEmpty()) {
			errorText.append("the folling inconsistencies appear:\n");
			for (final String error : errors) {
				errorText.append("- " + error + "\n");
			}
		}

		if (errors.isEmpty()) {
			logger.info(errorText.toString());
		} else {
			logger.error(errorText.toString());
		}
	}

	/**
	 * Type ID and UID joined by a slash, for example "task/42".
	 */
	private static String getLabel(final ICockpitProjectData object) {
		return object.getTypeID() + "/" + object.getUID();
	}

	@Override
	public ICockpitProjectData createCockpitData(final ICockpitProjectData parentCockpitData,
			final String cockpitDataUID, final String objectTypeCategoryIDString, final IProperty[] properties)
			throws EXCockpitLockDenied, EXCockpitPermissionDenied {

		// The parent is normalised first; everything after this depends on whether it became
		// "hierarchyroot".
		final ICockpitDataID realParent = getRealParentCockpitDataID(parentCockpitData);

		// The item is built and filled before any check, but it reaches the data manager only
		// inside the transaction at the end. A permission or lock exception thrown earlier
		// therefore means no item is added.
		final IModuleData moduleData = this.dataTypeDescription.createInstance(cockpitDataUID);
		moduleData.setProjectUID(this.projectUID);

		// A null category string leaves the new item without a category.
		final ObjectTypeCategoryID objectTypeCategoryID = objectTypeCategoryIDString != null ? ObjectTypeCategoryID
				.getObjectTypeCategoryID(objectTypeCategoryIDString) : null;

		moduleData.setCategoryID(objectTypeCategoryID);

		// Filling attributes before the lock step means the item already holds the new values that
		// checkIDNameAttributeLocks reads.
		fillInAttributes(moduleData, properties);

		IModuleData parent = null;
		// Under a real parent, the order is: permission check with the parent, an insert lock on
		// the parent, then unique ID and name locks with name uniqueness scoped to the parent's
		// UID. At the root, there is a permission check with a null parent, no insert lock, and
		// the name lock gets a null scope.
		if (!realParent.getCockpitDataTypeID().equals("hierarchyroot")) {
			parent = this.dataManager.getItem(realParent.getCockpitDataTypeID(),
					realParent.getCockpitDataUID());

			checkPermissionForCreateCockpitData(parent);

			// acquire necessary locks
			LockAccess lockAccess = this.lockMgr.acquireInsertLock(parent, true);
			// A denied lock becomes EXCockpitLockDenied carrying the conflicting locks; the same
			// conversion recurs throughout this class.
			if (!lockAccess.hasLock()) {
				final Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
				throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
			}

			checkIDNameAttributeLocks(properties, realParent.getCockpitDataUID(), moduleData);
		} else {
			checkPermissionForCreateCockpitData(null);
			checkIDNameAttributeLocks(properties, null, moduleData);
		}

		// execute the modify operation

		final IModuleData parent_final = parent;
		// Adding the item and linking it to its parent run in one model transaction. The link type
		// depends on the parent's type ID, and root items get no hierarchy link.
		this.dataManager.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				DataManagerAdapter_RealType.this.dataManager.addItem(moduleData);
				if (parent_final != null) {
					DataManagerAdapter_RealType.this.linkManager.createLink(parent_final.getUID(), moduleData.getUID(),
							DataManagerAdapter_RealType.this.dataTypeDescription
									.getHierarchyLinkTypeForParentType(parent_final.getTypeID()));
				}
			}
		});
		return moduleData;
	}

	/**
	 * Reads the type and UID from the platform object and delegates to the string overload.
	 */
	private static ICockpitDataID getRealParentCockpitDataID(final ICockpitProjectData platformParent) {
		final String platform_parentTypeID = platformParent.getTypeID();
		final String platform_parentUID = platformParent.getUID();
		return getRealParentCockpitDataID(platform_parentTypeID, platform_parentUID);
	}

	/**
	 * Maps the project type and the section type to "hierarchyroot" and keeps the UID, so
	 * ("frame.project", P1) becomes ("hierarchyroot", P1). Every other pair passes through
	 * unchanged, and callers test only the type against "hierarchyroot".
	 */
	private static ICockpitDataID getRealParentCockpitDataID(final String platform_parentTypeID,
			final String platform_parentUID) {
		final String parentUID;
		String parentTypeID;
		parentUID = platform_parentUID;
		parentTypeID = platform_parentTypeID;

		if (parentTypeID.equals("frame.project")
				|| parentTypeID.equals("com.velrevia.cockpit.section")) {

			parentTypeID = "hierarchyroot";
		}

		return new CockpitDataID(parentTypeID, parentUID);
	}

	@Override
	public ICockpitProjectData modifyCockpitDataObjectTypeCategory(final ICockpitProjectData cockpitData,
			final String newCategoryID) throws EXCockpitLockDenied, EXCockpitPermissionDenied {

		// The permission check comes before locking, so a denied permission acquires no lock at
		// all.
		checkPermissionForModifyCockpitDataObjectTypeCategory(cockpitData);
		// The ILock returned here is not kept. Only an exception from the lock step stops the
		// category change.
		getLockForModifyCockpitData(cockpitData);

		// A null category string clears the item's category.
		final ObjectTypeCategoryID newCategoryIDObject = newCategoryID != null ? ObjectTypeCategoryID
				.getObjectTypeCategoryID(newCategoryID) : null;

		((AbstractModuleData) cockpitData).setCategoryID(newCategoryIDObject);

		// execute the modify operation
		this.dataManager.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				DataManagerAdapter_RealType.this.dataManager.itemPropertiesModified((IModuleData) cockpitData);
			}
		});

		return cockpitData;
	}

	@Override
	public ICockpitProjectData modifyCockpitData(final ICockpitProjectData cockpitData, final IProperty[] newProperties)
			throws EXCockpitLockDenied, EXCockpitPermissionDenied {

		// check permissions
		for (final IProperty newPropertie : newProperties) {
			checkPermissionForModifyCockpitDataProperty(cockpitData, newPropertie.getPropertyTypeID());
		}

		// acquire necessary locks
		final LockAccess lockAccess = this.lockMgr.acquireEditLock(cockpitData);
		if (!lockAccess.hasLock()) {
			final Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}

		// Name uniqueness is scoped to the parent's UID, or null for a root item, matching the
		// scope used in createCockpitData.
		final IModuleData parent = this.dataManager.getParent((IModuleData) cockpitData);

		final String parentUID;
		if (parent != null) {
			parentUID = parent.getUID();
		} else {
			parentUID = null;
		}

		// The uniqueness locks are taken before the attributes are filled. They work on attribute
		// copies, so the item keeps its old values if a lock is denied.
		checkIDNameAttributeLocks(newProperties, parentUID, (IModuleData) cockpitData);

		fillInAttributes((IModuleData) cockpitData, newProperties);

		// The attributes are already changed at this point; the transaction only notifies the data
		// manager of the modified item.
		this.dataManager.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				DataManagerAdapter_RealType.this.dataManager.itemPropertiesModified((IModuleData) cockpitData);
			}
		});

		return cockpitData;
	}

	@Override
	public void deleteCockpitData(final ICockpitProjectData cockpitData) throws EXCockpitLockDenied,
			EXCockpitPermissionDenied {

		// Permission first, then the remove lock; the item is removed only after both succeed.
		checkPermissionForDeleteCockpitData(cockpitData);

		// acquire necessary locks
		final LockAccess lockAccess = this.lockMgr.acquireRemoveLock(cockpitData);
		if (!lockAccess.hasLock()) {
			final Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}

		// do the delete operation
		this.dataManager.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				// The removal runs inside a model transaction, like every other change to the data
				// manager in this class.
				DataManagerAdapter_RealType.this.dataManager.removeItem((IModuleData) cockpitData);
			}
		});
	}

	@Override
	public void moveCockpitData(final ICockpitProjectData cockpitData,
			final ICockpitProjectData newParentCockpitData) throws EXCockpitLockDenied, EXCockpitPermissionDenied {

		checkPermissionForMoveCockpitData(cockpitData, newParentCockpitData);

		// acquire necessary locks
		LockAccess lockAccess = this.lockMgr.acquireMoveLockBeforeMoving(cockpitData, null);
		if (!lockAccess.hasLock()) {
			final Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}

		lockAccess = this.lockMgr.acquireMoveLock(newParentCockpitData);
		if (!lockAccess.hasLock()) {
			final Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}

		// do the move operation

		final IModuleData item = (IModuleData) cockpitData;
		// The old hierarchy link, typed by the old parent's type, is deleted before the new one is
		// created. A root item has no old link to delete.
		final IModuleData oldParent = this.dataManager.getParent(item);
		if (oldParent != null) {
			this.linkManager.deleteLink(oldParent.getUID(), item.getUID(), this.dataTypeDescription
					.getHierarchyLinkTypeForParentType(oldParent.getTypeID()));
		}

		// Here only the project type is mapped to the root, and a root target receives no new link
		// at all.
		String newParentTypeID = newParentCockpitData.getTypeID();
		if (newParentTypeID.equals("frame.project")) {
			newParentTypeID = "hierarchyroot";
		}

		if (!newParentTypeID.equals("hierarchyroot")) {
			this.linkManager.createLink(newParentCockpitData.getUID(), item.getUID(), this.dataTypeDescription
					.getHierarchyLinkTypeForParentType(newParentTypeID));
		}
	}

	/**
	 * Fetched from the project agent on every call rather than cached.
	 */
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		return this.projectAgent.getRepositoryInterface().getTypeManager();
	}

	/**
	 * Resolves an attribute by suffix. The canonical property type ID is cut after its last dot,
	 * and the simple attribute IDs are searched for an exact match or a dotted suffix. Example:
	 * "mod.req.priority" gives "priority", which matches "priority" or "core.priority" but not
	 * "mypriority". The first match in iteration order wins; no match trips the assertion and
	 * otherwise yields null.
	 */
	private String retrieveAttributeIDFromPropertyTypeID(final IRepositoryPropertyTypeID propertyTypeID) {
		final String propertyIDString = propertyTypeID.toCanonicalString();
		final String shortenedPropertyID = propertyIDString.substring(propertyIDString.lastIndexOf(".") + 1);
		for (final Iterator iterator = this.dataTypeDescription.getSimpleAttributeIDs().iterator(); iterator.hasNext();) {
			final String currentAttributeID = (String) iterator.next();
			if (currentAttributeID.equals(shortenedPropertyID)
					|| currentAttributeID.endsWith("." + shortenedPropertyID)) {
				return currentAttributeID;
			}
		}
		assert false;
		return null;
	}

	/**
	 * Writes each property's repository value into the matching attribute of the item in place.
	 * Callers then notify the data manager inside a transaction.
	 */
	private void fillInAttributes(final IModuleData moduleData, final IProperty[] properties) {
		for (final IProperty propertie : properties) {
			final String attributeID = retrieveAttributeIDFromPropertyTypeID(propertie.getPropertyTypeID());
			final IModuleDataAttribute attribute = moduleData.getAttribute(attributeID);
			AttributeTypeConverter.setModuleDataAttributeWithRepositoryDataValue(attribute, propertie.getValue());
		}
	}

	/**
	 * Comes from the data manager; used as the locale for the cached form editor and its parameter
	 * conversion.
	 */
	public Locale getProjectLanguage() {
		return this.dataManager.getProjectLanguage();
	}

	@Override
	public boolean isCreatableGenerically() {
		// The generic create, modify and delete flags come from the type description, not from the
		// subset definition.
		return this.dataTypeDescription.isCreatableGenerically();
	}

	@Override
	public boolean isModifiableGenerically() {
		return this.dataTypeDescription.isModifiableGenerically();
	}

	@Override
	public boolean isDeletableGenerically() {
		return this.dataTypeDescription.isDeletableGenerically();
	}

	@Override
	public Text getObjectLabelText() {

		// The label text is built with the ID creator and the icon with the property declarations;
		// both are status-dependent specifications provided by the description.
		return this.dataTypeDescription.getStatusDependantLabelSpecification(this.repositoryIDCreator);
	}

	@Override
	public Icon getObjectLabelIcon() {
		return this.dataTypeDescription.getStatusDependantIconSpecification(this.propertyDeclarations);
	}

	@Override
	public void checkPermissionForCreateCockpitData(final ICockpitProjectData parentCockpitData)
			throws EXCockpitPermissionDenied {

		// This license gate opens every permission check in this class. A null modification
		// license type means no license is required. Otherwise, a denied license operation throws
		// with the no-license message before the permission manager is consulted.
		final IClientFunctionLicenseType licenseType = this.licenseTypeProvider.getModificationLicenseType();

		if (licenseType != null
				&& !this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied.NoLicense") });
		}

		// Parents that are not module data, such as the project, are passed to the permission
		// manager as null.
		final IModuleData parentForPermission = (parentCockpitData instanceof IModuleData) ? ((IModuleData) parentCockpitData)
				: null;
		if (!this.permissionMgr.mayCreateChildren(parentForPermission, this.dataTypeDescription.getTypeID())) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") });
		}
	}

	@Override
	public void checkPermissionForDeleteCockpitData(final ICockpitProjectData cockpitData)
			throws EXCockpitPermissionDenied {

		final IClientFunctionLicenseType licenseType = this.licenseTypeProvider.getModificationLicenseType();

		if (licenseType != null
				&& !this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied.NoLicense") });
		}

		// Delete permission is checked on the item itself, with no reference to its parent.
		if (!this.permissionMgr.mayDeleteItem((IModuleData) cockpitData)) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") });
		}
	}

	@Override
	public void checkPermissionForModifyCockpitDataProperty(final ICockpitProjectData cockpitData,
			final IRepositoryPropertyTypeID propertyTypeID) throws EXCockpitPermissionDenied {

		final IClientFunctionLicenseType licenseType = this.licenseTypeProvider.getModificationLicenseType();

		if (licenseType != null
				&& !this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied.NoLicense") });
		}

		// Attribute permissions are checked only for items the data manager reports as existing on
		// the server. For other items, only the license check applies.
		if (this.dataManager.itemExistsOnServer(cockpitData.getUID(), cockpitData.getTypeID())) {
			final IModuleData parent = this.dataManager.getParent((IModuleData) cockpitData);
			final String attributeType = retrieveAttributeIDFromPropertyTypeID(propertyTypeID);
			// The property type ID is mapped to an attribute ID by suffix before the permission
			// manager is asked, together with the item's current parent.
			if (!this.permissionMgr.mayEditAttribute((IModuleData) cockpitData, parent, attributeType)) {
				throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") });
			}
		}
	}

	@Override
	public void checkPermissionForModifyCockpitDataProperty(final ICockpitProjectData cockpitData,
			final IAttributeType customPropertyType) throws EXCockpitPermissionDenied {

		final IClientFunctionLicenseType licenseType = this.licenseTypeProvider.getModificationLicenseType();

		if (licenseType != null
				&& !this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied.NoLicense") });
		}

		// The same rule applies to custom property types, which are passed as IAttributeType
		// instead of an attribute ID string.
		if (this.dataManager.itemExistsOnServer(cockpitData.getUID(), cockpitData.getTypeID())) {
			final IModuleData parent = this.dataManager.getParent((IModuleData) cockpitData);
			if (!this.permissionMgr.mayEditAttribute((IModuleData) cockpitData, parent, customPropertyType)) {
				throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") });
			}
		}
	}

	@Override
	public void checkPermissionForModifyCockpitDataObjectTypeCategory(final ICockpitProjectData cockpitData)
			throws EXCockpitPermissionDenied {

		final IClientFunctionLicenseType licenseType = this.licenseTypeProvider.getModificationLicenseType();

		if (licenseType != null
				&& !this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied.NoLicense") });
		}

		if (this.dataManager.itemExistsOnServer(cockpitData.getUID(), cockpitData.getTypeID())) {
			final IModuleData parent = this.dataManager.getParent((IModuleData) cockpitData);
			// A category change counts as a structural edit of the item, not as an attribute edit.
			if (!this.permissionMgr.mayEditItemStructurally((IModuleData) cockpitData, parent)) {
				throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") });
			}
		}
	}

	@Override
	public void checkPermissionForMoveCockpitData(final ICockpitProjectData cockpitData,
			final ICockpitProjectData newParentCockpitData) throws EXCockpitPermissionDenied {

		final IClientFunctionLicenseType licenseType = this.licenseTypeProvider.getModificationLicenseType();

		if (licenseType != null
				&& !this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied.NoLicense") });
		}

		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public ILock getLockForCreateCockpitData(final ICockpitProjectData parentCockpitData)
			throws EXCockpitLockDenied {
		final ICockpitDataID realParentCockpitDataID = getRealParentCockpitDataID(parentCockpitData);
		// A root parent needs no insert lock and gets the dummy lock.
		if (realParentCockpitDataID.getCockpitDataTypeID().equals("hierarchyroot")) {
			return ILock.DUMMY;
		} else {

			final IModuleData parent = this.dataManager.getItem(realParentCockpitDataID
					.getCockpitDataTypeID(), realParentCockpitDataID.getCockpitDataUID());
			// Insert lock on the resolved parent, converted to the repository lock interface by
			// LockHelper.
			final LockAccess lockAccess = this.lockMgr.acquireInsertLock(parent, false);
			return LockHelper.getILock(lockAccess);
		}
	}

	@Override
	public ILock getLockForDeleteCockpitData(final ICockpitProjectData cockpitData) throws EXCockpitLockDenied {
		// The LockAccess is converted by LockHelper instead of being checked here, unlike
		// deleteCockpitData.
		final LockAccess lockAccess = this.lockMgr.acquireRemoveLock(cockpitData, false);
		return LockHelper.getILock(lockAccess);
	}

	@Override
	public ILock getLockForModifyCockpitData(final ICockpitProjectData cockpitData) throws EXCockpitLockDenied {
		final LockAccess lockAccess = this.lockMgr.acquireEditLock(cockpitData, false);
		return LockHelper.getILock(lockAccess);
	}

	@Override
	public ILock getLockForMoveCockpitData(final ICockpitProjectData cockpitData,
			final ICockpitProjectData parentCockpitData) throws EXCockpitLockDenied {
		return null;
	}

	@Override
	public ILock getLockForUniqueID(final String id) throws EXCockpitLockDenied {
		// A unique-ID lock scoped by this type's ID, the same kind checkIDNameAttributeLocks takes
		// for the ID attribute. A denial throws with the conflicting locks.
		final LockAccess lockAccessIDLock = this.lockMgr.acquireUniqueIDLock(id,
				this.dataTypeDescription.getTypeID());
		if (!lockAccessIDLock.hasLock()) {
			final Collection<EOLock> conflictingLocks = lockAccessIDLock.getConflictingLocks();
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}
		return LockHelper.getILock(lockAccessIDLock);
	}

	/**
	 * Returns at once when the type has neither a name nor an ID attribute. For each property, the
	 * target attribute is copied and set to the new value, so its display string is computed
	 * without touching the item. The name attribute takes a unique-name lock scoped by attribute
	 * ID and parent UID; the ID attribute takes a unique-ID lock scoped by type ID. Because of the
	 * else-if, an attribute that is both gets only the name lock. The first denial throws, and
	 * locks taken for earlier properties are not released here.
	 */
	private void checkIDNameAttributeLocks(final IProperty[] properties, final String parentCockpitDataUID,
			final IModuleData moduleData) throws EXCockpitLockDenied {
		final String nameAttribute = this.dataTypeDescription.getNameAttribute();
		final String idAttribute = this.dataTypeDescription.getIDAttribute();
		if (nameAttribute == null && idAttribute == null) {
			return;
		}

		for (final IProperty propertyToCheck : properties) {
			final String attributeID = retrieveAttributeIDFromPropertyTypeID(propertyToCheck.getPropertyTypeID());

			if (nameAttribute != null && nameAttribute.equals(attributeID)) {
				final IModuleDataAttribute attribute = moduleData.getAttribute(attributeID).copy();
				AttributeTypeConverter.setModuleDataAttributeWithRepositoryDataValue(attribute, propertyToCheck
						.getValue());

				final LockAccess lockAccessNameLock = this.lockMgr.acquireUniqueNameLock(attribute
						.getDisplayStringRepresentation(), attributeID, parentCockpitDataUID);
				if (!lockAccessNameLock.hasLock()) {
					final Collection<EOLock> conflictingLocks = lockAccessNameLock.getConflictingLocks();
					throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
				}
			} else if (idAttribute != null && idAttribute.equals(attributeID)) {
				final IModuleDataAttribute attribute = moduleData.getAttribute(attributeID).copy();
				AttributeTypeConverter.setModuleDataAttributeWithRepositoryDataValue(attribute, propertyToCheck
						.getValue());

				final LockAccess lockAccessIDLock = this.lockMgr.acquireUniqueIDLock(attribute
						.getDisplayStringRepresentation(), moduleData.getTypeID());
				if (!lockAccessIDLock.hasLock()) {
					final Collection<EOLock> conflictingLocks = lockAccessIDLock.getConflictingLocks();
					throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
				}
			}
		}
	}

	/**
	 * Static caches shared by all adapters in the JVM: parsed layout files keyed by file, and
	 * built editors keyed by type ID and language. Entries are never removed, and null results are
	 * stored too, so a type without a layout is not read again.
	 */
	private final static Map<File, EditorLayoutSpecification> map_specFile_formEditorLayoutSpecs = new HashMap<File, EditorLayoutSpecification>();
	private final static Map<String, Editor> map_typeIDAndLanguage_formEditorLayoutSpec = new HashMap<String, Editor>();

	@Override
	public Editor getFormEditorLayoutSpecification() {
		// use repository type name instead of module type ID
		final IRepositoryObjectTypeID objectTypeId = this.repositoryIDCreator
				.createObjectTypeIDForRealType(this.dataTypeDescription.getTypeID());
		// The editor name is the last dotted segment of the canonical object type ID of the whole
		// type, so "x.y.Requirement" gives "Requirement". Every subset of one type therefore
		// shares one editor.
		final int index = objectTypeId.toCanonicalString().lastIndexOf(".") + 1;
		final String specificationType = objectTypeId.toCanonicalString().substring(index);
		final Locale projectLanguage = getProjectLanguage();
		// The key joins type ID and locale with a newline, such as "req\nde_DE". containsKey is
		// used instead of a null test on get, so a cached null is returned without rebuilding.
		final String typeIDAndLanguageKey = this.dataTypeDescription.getTypeID() + "\n" + projectLanguage.toString();
		if (map_typeIDAndLanguage_formEditorLayoutSpec.containsKey(typeIDAndLanguageKey)) {
			return map_typeIDAndLanguage_formEditorLayoutSpec.get(typeIDAndLanguageKey);
		}
		
		Editor editorSpecification = null;
		final File editorSpecificationFile = this.dataTypeDescription.getEditorLayoutSpecificationFile();
		if (editorSpecificationFile != null) {
			EditorLayoutSpecification editorLayoutSpec;
			// One parsed file serves every type that points to it; a null read result is cached as
			// well.
			if (map_specFile_formEditorLayoutSpecs.containsKey(editorSpecificationFile)) {
				editorLayoutSpec = map_specFile_formEditorLayoutSpecs.get(editorSpecificationFile);
			} else {
				editorLayoutSpec = EditorLayoutSpecificationReader
						.readEditorLayoutSpecification(editorSpecificationFile);
				map_specFile_formEditorLayoutSpecs.put(editorSpecificationFile, editorLayoutSpec);
			}
			
			// An editor is built only when the file parsed and contains an editor for this name.
			// Otherwise null is cached and returned.
			if (editorLayoutSpec!=null && editorLayoutSpec.getEditor(specificationType)!=null) {
					final List<com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Page> modulePageSpecifications = editorLayoutSpec
							.getEditor(specificationType).getPageList();
					final List<PageSpecification> pages = getPages(modulePageSpecifications, projectLanguage);
					editorSpecification = new Editor(pages, null);
			}
		}
		
		map_typeIDAndLanguage_formEditorLayoutSpec.put(typeIDAndLanguageKey, editorSpecification);
		return editorSpecification;
	}

	private List<PageSpecification> getPages(
			final List<com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Page> modulePageSpecifications,
			final Locale projectLanguage) {
		// Converts module pages in order. A page whose tables all come out empty is dropped, and
		// page parameters are converted with the project language.
		final List<PageSpecification> pages = new ArrayList<PageSpecification>();
		for (final com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Page modulePageSpecification : modulePageSpecifications) {
			final List<com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table> moduleTableSpecifications = modulePageSpecification
					.getTableList();
			final List<TableSpecification> tables = getTables(moduleTableSpecifications, projectLanguage);

			if (tables != null && !tables.isEmpty()) {
				final PageSpecification pageSpecification = new PageSpecification(tables, WidgetSpecificationConverter
						.convertPageParameters(modulePageSpecification.getPageParameters(), projectLanguage));
				pages.add(pageSpecification);
			}
		}
		return pages;
	}

	private List<TableSpecification> getTables(
			final List<com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table> moduleTableSpecifications,
			final Locale projectLanguage) {
		// Each table part becomes a column, widget, nested table or custom-property block, and
		// parts of other kinds are ignored. Columns and widgets that convert to null are skipped,
		// and a table left with no children is dropped. Table parameters are converted without a
		// language, unlike pages and columns.
		final List<TableSpecification> tables = new ArrayList<TableSpecification>();
		for (final com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table moduleTableSpecification : moduleTableSpecifications) {
			final List<AbstractEditorSpecificationPart> moduleTableChildSpecifications = moduleTableSpecification
					.getChildList();
			final List<IWidgetSpecification> children = new ArrayList<IWidgetSpecification>();
			for (final AbstractEditorSpecificationPart part : moduleTableChildSpecifications) {
				if (part instanceof Column) {
					final ColumnSpecification columnSpec = getColumn((Column) part, projectLanguage);
					if (columnSpec != null) {
						children.add(columnSpec);
					}
				} else if (part instanceof Widget) {
					final WidgetSpecification widgetSpec = createWidget((Widget) part, projectLanguage);
					if (widgetSpec != null) {
						children.add(widgetSpec);
					}
				}
				// subtables of a table are moved up to their super table
				else if (part instanceof Table) {
					// The recursive call on a one-element list yields zero or one table
					// specification, which becomes a child of the current table.
					final List<TableSpecification> childTables = getTables(
							Collections
									.singletonList((com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table) part),
							projectLanguage);
					if (childTables != null && !childTables.isEmpty()) {
						children.addAll(childTables);
					}
				} else if (part instanceof CustomProperties) {
					children.add(createCustomProperties((CustomProperties) part, projectLanguage));
				}
			}

			if (!children.isEmpty()) {
				final TableSpecification tableSpecification = new TableSpecification(children,
						WidgetSpecificationConverter
								.convertTableParameters(moduleTableSpecification.getTableParameters()));
				tables.add(tableSpecification);
			}

		}
		return tables;
	}

	private ColumnSpecification getColumn(final Column column, final Locale projectLanguage) {
		// Columns accept only widgets and custom-property blocks. An empty column yields null,
		// which getTables skips.
		final List<AbstractEditorSpecificationPart> moduleColumnChildSpecifications = column.getChildList();
		final List<IWidgetSpecification> children = new ArrayList<IWidgetSpecification>();
		for (final AbstractEditorSpecificationPart part : moduleColumnChildSpecifications) {
			if (part instanceof Widget) {
				final WidgetSpecification widgetSpec = createWidget((Widget) part, projectLanguage);
				if (widgetSpec != null) {
					children.add(widgetSpec);
				}
			} else if (part instanceof CustomProperties) {
				children.add(createCustomProperties((CustomProperties) part, projectLanguage));
			}
		}
		if (!children.isEmpty()) {
			return new ColumnSpecification(children, WidgetSpecificationConverter.convertColumnParameters(column
					.getColumnParameters(), projectLanguage));
		} else {
			return null;
		}
	}

	private static CustomPropertySpecification createCustomProperties(
			final CustomProperties customProperties, final Locale projectLanguage) {

		// Custom-property blocks reuse the column parameter conversion and always yield a
		// specification, even with no widgets in them.
		final WidgetParameters parameters = WidgetSpecificationConverter.convertColumnParameters(customProperties
				.getColumnParameters(), projectLanguage);
		return new CustomPropertySpecification(parameters);
	}

	private WidgetSpecification createWidget(final Widget widget, final Locale projectLanguage) {
		// Across all item IDs, collects property type IDs, a map from relation type ID to role ID,
		// and whether the category is shown. widgetParameters is reassigned for each item, so the
		// label comes from the last item converted. Null is returned only when a relation type
		// could not be resolved.
		boolean skipWidget = false;
		boolean isObjectTypeCategoryUsed = false;
		final Collection<String> propertyTypeIds = new ArrayList<String>();
		final HashMap<String, String> relationTypeIds2relationContributionRoleIds = new HashMap<String, String>();
		final Collection<IItemID> itemIDs = widget.getItemIDList();
		WidgetParameters widgetParameters = null;
		if (!itemIDs.isEmpty()) {
			for (final IItemID itemID : itemIDs) {
				// A category item uses the fixed category label and sets the flag that makes the
				// widget show the category.
				if (itemID instanceof com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.ObjectTypeCategory) {
					widgetParameters = WidgetSpecificationConverter.convertContentWidgetParameters(widget
							.getWidgetParameters(), ObjectTypeCategoryLabels.LABEL_CATEGORY, projectLanguage);
					isObjectTypeCategoryUsed = true;
				} else if (itemID instanceof AttributeID) {
					// Linked module data and linked frame data attributes are shown as relations.
					// The link type ID yields the relation type ID, the role is the fixed name
					// "object", and the label is the attribute's name in the project language.
					if (this.dataTypeDescription.isLinkedModuleDataAttribute(itemID.getItemID())) {
						final String linkTypeID = this.dataTypeDescription
								.getLinkTypeIDForLinkedModuleDataAttribute(itemID.getItemID());
						final IRepositoryRelationTypeID relationTypeID = this.repositoryIDCreator
								.createRelationTypeID(linkTypeID);
						final String relationTypeIDAsString = relationTypeID.toCanonicalString();
						final IRepositoryRelationContributionRoleID relationContributionRoleID = this.repositoryIDCreator
								.createRelationContributionRoleID(linkTypeID, "object");
						final String relationContributionRoleIDAsString = relationContributionRoleID
								.toCanonicalString();
						widgetParameters = WidgetSpecificationConverter.convertContentWidgetParameters(widget
								.getWidgetParameters(), this.dataTypeDescription.getAttributeName(itemID.getItemID(),
								projectLanguage), projectLanguage);
						relationTypeIds2relationContributionRoleIds.put(relationTypeIDAsString,
								relationContributionRoleIDAsString);
					} else if (this.dataTypeDescription.isLinkedFrameDataAttribute(itemID.getItemID())) {
						final String linkTypeID = this.dataTypeDescription
								.getLinkTypeIDForLinkedFrameDataAttribute(itemID.getItemID());
						final IRepositoryRelationTypeID relationTypeID = this.repositoryIDCreator
								.createRelationTypeID(linkTypeID);
						final String relationTypeIDAsString = relationTypeID.toCanonicalString();
						final IRepositoryRelationContributionRoleID relationContributionRoleID = this.repositoryIDCreator
								.createRelationContributionRoleID(linkTypeID, "object");
						final String relationContributionRoleIDAsString = relationContributionRoleID
								.toCanonicalString();
						widgetParameters = WidgetSpecificationConverter.convertContentWidgetParameters(widget
								.getWidgetParameters(), this.dataTypeDescription.getAttributeName(itemID.getItemID(),
								projectLanguage), projectLanguage);
						relationTypeIds2relationContributionRoleIds.put(relationTypeIDAsString,
								relationContributionRoleIDAsString);
					} else {// simple attribute
						// A plain attribute becomes a property type ID created by the
						// declarations, labelled with the attribute's name.
						final String propertyTypeID = this.propertyDeclarations.createPropertyTypeID(
								itemID.getItemID()).toCanonicalString();
						final String attributeName = this.dataTypeDescription.getAttributeName(itemID.getItemID(),
								projectLanguage);
						widgetParameters = WidgetSpecificationConverter.convertContentWidgetParameters(widget
								.getWidgetParameters(), attributeName, projectLanguage);
						propertyTypeIds.add(propertyTypeID);
					}
				} else if (itemID instanceof RelationTypeID || itemID instanceof CrossModuleRelationTypeID) {
					RepositoryRelationTypeID relationTypeID = null;
					String relationContributionRoleID = null;
					// Module-local relations use this adapter's ID creator. Cross-module relations
					// use a new creator built from "crossmodulelinks" and the item ID; in both
					// cases the role comes from the item.
					if (itemID instanceof RelationTypeID) {
						relationTypeID = this.repositoryIDCreator.createRelationTypeID(itemID.getItemID());
						relationContributionRoleID = ((RelationTypeID) itemID).getRoleID();
					} else {
						relationTypeID = new RepositoryIDCreator("crossmodulelinks", itemID.getItemID())
								.createRelationTypeID(itemID.getItemID());
						relationContributionRoleID = ((CrossModuleRelationTypeID) itemID).getRoleID();
					}

					// A runtime exception here only sets the flag. The loop still converts later
					// items, but the widget is returned as null at the end and callers drop it.
					try {
						final ICrossLinkRepositoryRelationType relationType = getRepositoryTypeManagerRO()
								.getCrossLinkRelationType(relationTypeID);
						final ICollection_<? extends ICrossLinkRepositoryRelationContributionType> relationContributionTypes = relationType
								.getAllRelationContributionTypes();
						// Without a role, the first contribution type whose related object type
						// equals this adapter's object type supplies the role. If none matches, a
						// null role is stored under the relation type ID.
						if (relationContributionRoleID == null) {
							for (final IIterator_<? extends ICrossLinkRepositoryRelationContributionType> it = relationContributionTypes
									.iterator(); it.hasNext();) {
								final ICrossLinkRepositoryRelationContributionType relationContributionType = it.next();
								final IRepositoryObjectTypeID relatedObjectTypeID = relationContributionType
										.getRelatedObjectType().getRepositoryObjectTypeID();
								if (IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(objectTypeID,
										relatedObjectTypeID)) {
									relationContributionRoleID = relationContributionType
											.getRepositoryRelationContributionRoleID().toCanonicalString();
									break;
								}
							}
						}
						relationTypeIds2relationContributionRoleIds.put(relationTypeID.toCanonicalString(),
								relationContributionRoleID);
						widgetParameters = WidgetSpecificationConverter.convertContentWidgetParameters(widget
								.getWidgetParameters(), null, projectLanguage);
					} catch (final RuntimeException rtE) {
						// the relation type could not be resolved, so the widget is left out
						skipWidget = true;
					}
				}
			}
		} else {
			// A widget without item IDs gets its parameters with no label and empty property and
			// relation collections.
			widgetParameters = WidgetSpecificationConverter.convertContentWidgetParameters(widget
					.getWidgetParameters(), null, projectLanguage);
		}
		if (!skipWidget) {
			// The widget type ID from the layout is wrapped without any mapping.
			final WidgetTypeID widgetTypeID = new WidgetTypeID(widget.getWidgetTypeID());
			return new WidgetSpecification(isObjectTypeCategoryUsed, propertyTypeIds,
					relationTypeIds2relationContributionRoleIds, widgetTypeID, widgetParameters);
		} else {
			return null;
		}
	}

	@Override
	public Sequence getSequentialLayoutSpecification(final Locale contentLocale) {
		// Uses the content locale supplied by the caller, not the project language used for the
		// form editor.
		return this.dataTypeDescription.getSequentialLayoutSpecification(contentLocale);
	}

	public RepositoryIDCreator getRepositoryIDCreator() {
		return this.repositoryIDCreator;
	}

	@Override
	public IIDSampleAndLock sampleNextFreeID(final ICockpitProjectData parentCockpitData, final boolean checkOnClientOnly)
			throws EXCockpitLockDenied {
		// Parents that are not module data, such as the project, become null for ID generation.
		final IModuleData parent;
		if (parentCockpitData instanceof IModuleData) {
			parent = (IModuleData) parentCockpitData;
		} else {
			parent = null;
		}

		final LockAccessWrapper lockWrapper = new LockAccessWrapper();
		// Generation starts from 0 and checks the server unless checkOnClientOnly is set. Any lock
		// it takes is left in the wrapper.
		final String newID = this.dataManager.generateNewID(this.dataTypeDescription, 0, parent, !checkOnClientOnly,
				lockWrapper);

		// The ID property type is looked up among the fixed property types. Both that array and
		// the ID declaration are filled only for types without subset definitions.
		final IPropertyType idPropertyType = findPropertyOfType(this.getIDPropertyTypeDeclaration().getPropertyTypeID(),
				this.getFixPropertyTypes());

		final IRepositoryTypeManagerRO repositoryTypeManager = this.projectAgent.getRepositoryInterface()
				.getTypeManager();
		// The cast assumes the ID property uses a string data type, as findDataByIDProperty also
		// requires.
		final AbstractRepositoryStringDataType repositoryDataType = ((AbstractRepositoryStringDataType) repositoryTypeManager
				.getDataType(idPropertyType.getDataTypeID()));
		IRepositoryData newIDAsRepositoryData;
		try {
			newIDAsRepositoryData = repositoryDataType.createData(newID);
			// snapAndCheckData validates the sample against the property's parameters. An unset or
			// invalid value leaves the sample null instead of throwing, and the lock, if any, is
			// still returned.
			repositoryDataType.snapAndCheckData(newIDAsRepositoryData, idPropertyType
					.getRepositoryDataTypeParameters());

		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			newIDAsRepositoryData = null;
		} catch (final EXValueInvalid e) {
			newIDAsRepositoryData = null;
		}

		ILock lock = null;
		// A lock is wrapped only when generateNewID stored one; otherwise the result carries a
		// null lock.
		if (lockWrapper.getLockAccess() != null) {
			lock = LockHelper.getILock(lockWrapper.getLockAccess());
		}

		return new IDSampleAndLock(newIDAsRepositoryData, lock);
	}

	private final static IPropertyType findPropertyOfType(final IRepositoryPropertyTypeID propertyTypeid,
			final IPropertyType[] allPropertyTypes) {
		// Linear search using the property type ID hasher's equality; null when no entry matches.
		for (final IPropertyType allPropertyType : allPropertyTypes) {
			final IRepositoryPropertyTypeID propertyTypeIDFromArray = allPropertyType.getPropertyTypeID();
			if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyTypeIDFromArray,
					propertyTypeid)) {
				return allPropertyType;
			}
		}
		return null;
	}

	/**
	 * Immutable pair returned by sampleNextFreeID; either part may be null there.
	 */
	static class IDSampleAndLock implements IIDSampleAndLock {
		private final IRepositoryData idSample;
		private final ILock lock;

		public IDSampleAndLock(final IRepositoryData idSample, final ILock lock) {
			this.idSample = idSample;
			this.lock = lock;
		}

		@Override
		public IRepositoryData getIDSample() {
			return this.idSample;
		}

		@Override
		public ILock getTemporaryLock() {
			return this.lock;
		}
	}

	@Override
	public IAttributeOwnerRW getAttributeOwnerRW(final ICockpitProjectData cockpitProjectData) {

		// Combines the attribute owner and its modification manager from the module facade into a
		// read-write view for custom properties. A new view is created on each call.
		final IAttributeModificationManager modManager = this.dataManager.getModuleFacade()
				.getAttributeModificationManager(cockpitProjectData);
		final IAttributeOwner owner = this.dataManager.getModuleFacade().getAttributeOwner(cockpitProjectData);
		final IAttributeOwnerRW attributeOwnerRW = new CustomPropertiesForModuleData(owner, modManager);

		return attributeOwnerRW;
	}

	@Override
	public String getAuthorOfObject(final ICockpitProjectData object) {
		// The four audit getters cast to module data and return the creator or modifier display
		// string, or the creation or modification timestamp.
		return ((IModuleData) object).getCreator().getDisplayStringRepresentation();
	}

	@Override
	public Date getCreationDateOfObject(final ICockpitProjectData object) {
		return ((IModuleData) object).getCreationTime().getValueAsTimeStamp();
	}

	@Override
	public String getLastModifierOfObject(final ICockpitProjectData object) {
		return ((IModuleData) object).getModifier().getDisplayStringRepresentation();
	}

	@Override
	public Date getDateOfLastModificationOfObject(final ICockpitProjectData object) {
		return ((IModuleData) object).getModificationTime().getValueAsTimeStamp();
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		return NO_OCCURENCE_MANAGERS;
	}

}
