/*
 * Adapts one attribute set of a platform object to the repository attribute-set interface, holding
 * one property adapter per property type that the attribute-set type declares. Child-object and
 * relation-contribution queries expand an abstract type into its instanciable concrete types and
 * ask the snapshot's per-type data-manager or link-manager adapter for each one, wrapping the
 * results through the snapshot. Modification splits a new sample into standard properties (those
 * the workstation lists for the object type) and custom ones, and diffs both against a sample of
 * the current values. It writes the changed standard properties in one call, then the custom
 * attributes through a locks-and-permissions transaction, restoring the old standard values if the
 * custom step is denied.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIteratorRW_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IProperty;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.IRelation;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionWithRelatedObject;
import com.velrevia.repository.clientadapter.lib.RelationContributionWithRelatedObject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.implementation.lock.RepositoryAttributeSetLockSample;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relationcontribution.IRepositoryIterator_ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataEqualComparator;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Both constructor arguments are asserted non-null, so every instance has an owning object and a
 * type.
 */
public class PlatformAdapterAttributeSet extends PlatformAdapterItem implements IRepositoryAttributeSet {

	/**
	 * Owning object; the cockpit data, data-manager adapter and cockpit data UID used by
	 * modification and lock lookup all come from it.
	 */
	private final PlatformAdapterObject object;

	private final IRepositoryAttributeSetType attributeSetType;

	/**
	 * Filled once in the constructor with one entry per declared property type, so a lookup for a
	 * type outside this attribute-set type finds nothing.
	 */
	private final Map<IRepositoryPropertyType, PlatformAdapterProperty> allProperties;


	/**
	 * Builds every property adapter up front; getProperty then only looks them up.
	 */
	public PlatformAdapterAttributeSet(final PlatformAdapterObject object, final IRepositoryAttributeSetType attributeSetType) {
		super(object.getSnapshotImplementation());
		Assert.checkArgumentBeeingNotNull(object);
		Assert.checkArgumentBeeingNotNull(attributeSetType);

		this.object = object;
		this.attributeSetType = attributeSetType;

		final ICollection_<? extends IRepositoryPropertyType> propertyTypes = attributeSetType.getPropertyTypes();
		// Sized to the number of declared property types, since exactly that many entries are
		// added below.
		allProperties = new HashMap<IRepositoryPropertyType, PlatformAdapterProperty>(propertyTypes.size());

		final IIterator_<? extends IRepositoryPropertyType> i = propertyTypes.iterator();
		while (i.hasNext()) {
			final IRepositoryPropertyType currentPropertyType = i.next();
			// Each property adapter receives this set as its owner before it is stored under its
			// type.
			final PlatformAdapterProperty property = new PlatformAdapterProperty(this, currentPropertyType);
			allProperties.put(currentPropertyType, property);
		}
	}


	@Override
	public IRepositoryDeclarationItem getType() {
		// The declaration item of an attribute set is its attribute-set type.
		return getAttributeSetType();
	}


	@Override
	public IRepositoryAttributeSetType getAttributeSetType() {
		return attributeSetType;
	}


	/**
	 * Package-private accessor that returns the concrete adapter type, so sibling adapters reach
	 * platform-only methods without casting.
	 */
	PlatformAdapterObject getObjectImplementation() {
		return object;
	}


	ICockpitProjectData getCockpitData() {
		return getObjectImplementation().getCockpitData();
	}


	@Override
	public IRepositoryObject getObject() throws EXNotReproducibleSnapshot {
		// Returns the owning object directly without checking whether the snapshot is still
		// current.
		return getObjectImplementation();
	}


	@Override
	public IRepositoryIterator_IRepositoryObject childObjectIterator(final IRepositoryObjectType childObjectType) throws EXNotReproducibleSnapshot {

		// Fails before any adapter is queried if the snapshot is no longer current.
		checkSnapshotIDIsStillCurrent();

		final Collection<PlatformAdapterObject> childObjects = getChildObjects(childObjectType);

		return new PlatformAdapterCockpitObjectIterator(childObjects);
	}


	/**
	 * Collects children across all concrete subtypes, in the order the type iteration yields them,
	 * with no removal of duplicates. Example: an abstract type with concrete subtypes A and B,
	 * where A's adapter reports two children and B's reports none, yields a list of two objects.
	 */
	private Collection<PlatformAdapterObject> getChildObjects(final IRepositoryObjectType childObjectType) {

		final PlatformAdapterSnapshot snapshot = getSnapshotImplementation();

		// Children are stored per concrete type, so an abstract type must be expanded before any
		// data manager can be asked.
		final ICollection_<? extends IRepositoryObjectType> childRepositoryConcreteObjectTypes = childObjectType.getAllInstanciableObjectTypesOfThisType();

		final PlatformAdapterObject parentRepositoryObject = getObjectImplementation();
		final Collection<PlatformAdapterObject> childObjects = new ArrayList<PlatformAdapterObject>();

		final IIterator_<? extends IRepositoryObjectType> i = childRepositoryConcreteObjectTypes.iterator();
		while (i.hasNext()) {
			final IRepositoryObjectType childRepositoryConcreteObjectType = i.next();

			final IDataManagerAdapter childDataManagerAdapter = snapshot.getDataManagerAdapter(childRepositoryConcreteObjectType);
			// The parent is identified to the data manager by its cockpit data, not by the
			// repository object.
			final ICockpitProjectData[] childCockpitDatas = childDataManagerAdapter.getChildren(parentRepositoryObject.getCockpitData());
			for (final ICockpitProjectData childCockpitData : childCockpitDatas) {
				// Each child's cockpit data is turned into an object adapter through the snapshot.
				final PlatformAdapterObject childRepositoryObject = snapshot.fetchObject(childCockpitData);
				childObjects.add(childRepositoryObject);
			}
		}

		return childObjects;
	}


	/**
	 * Asserts the lookup result is non-null, so a property type not declared by this attribute-set
	 * type fails here instead of returning null.
	 */
	private PlatformAdapterProperty getPropertyImplementation(final IRepositoryPropertyType repositoryPropertyType) {
		final PlatformAdapterProperty property = allProperties.get(repositoryPropertyType);
		Assert.checkArgumentBeeingNotNull(property);
		return property;
	}


	@Override
	public IRepositoryProperty getProperty(final IRepositoryPropertyType repositoryPropertyType) throws EXNotReproducibleSnapshot {
		// No snapshot check is made here, unlike the iterator methods.
		return getPropertyImplementation(repositoryPropertyType);
	}


	@Override
	public IRepositoryIterator_ICrossLinkRepositoryRelationContribution relationContributionIterator(final ICrossLinkRepositoryRelationContributionType wishedRelationContributionType) throws EXNotReproducibleSnapshot {

		// Fails before any link manager is queried if the snapshot is no longer current.
		checkSnapshotIDIsStillCurrent();

		final IRepositoryRelationContributionRoleID wishedRoleID = wishedRelationContributionType.getRepositoryRelationContributionRoleID();

		final PlatformAdapterSnapshot snapshot = getSnapshotImplementation();

		final ICrossLinkRepositoryRelationType superRelationType = wishedRelationContributionType.getRelatedRelationType();
		// Relations are stored per concrete relation type, so the wished type's related relation
		// type is expanded and each concrete type is queried separately.
		final ICollection_<? extends ICrossLinkRepositoryRelationType> concreteRelationTypes = superRelationType.getAllInstanciableRelationTypesOfThisType();

		final Collection<PlatformAdapterRelationContribution> relationContributionsToReturn = new ArrayList<PlatformAdapterRelationContribution>();

		final IIterator_<? extends ICrossLinkRepositoryRelationType> concreteRelationTypeIterator = concreteRelationTypes.iterator();
		while (concreteRelationTypeIterator.hasNext()) {
			final ICrossLinkRepositoryRelationType concreteRelationType = concreteRelationTypeIterator.next();

			final ILinkManagerAdapter linkManagerAdapter = snapshot.getLinkManagerAdapter(concreteRelationType);

			// The query fixes one side of the relation: the wished role filled by this object. It
			// is rebuilt on every pass, with the same content each time.
			final IRelationContributionWithRelatedObject[] givenRelationContributions = new IRelationContributionWithRelatedObject[] { new RelationContributionWithRelatedObject(wishedRoleID, getObjectImplementation()) };
			final IRelation[] cockpitRelations = linkManagerAdapter.getRelations(givenRelationContributions);
			for (final IRelation cockpitRelation : cockpitRelations) {
				final PlatformAdapterCrossLinkRelation adapterRelation = snapshot.fetchRelation(concreteRelationType, cockpitRelation);
				// The contribution type is resolved on the concrete relation type by the wished
				// role ID, so the returned contribution is the side of the relation that this
				// object fills.
				relationContributionsToReturn.add(adapterRelation.getRelationContributionImplementation(concreteRelationType.getRelationContributionType(wishedRoleID)));
			}

		}

		final IRepositoryIterator_ICrossLinkRepositoryRelationContribution relationContributionIterator = new PlatformAdapterCockpitRelationContributionIterator(relationContributionsToReturn);
		return relationContributionIterator;
	}


	@Override
	public IRepositoryPropertySetSample sample() throws EXNotReproducibleSnapshot {
		// The sample is built from this set, and modify uses it as the "old" state for diffing and
		// restoring.
		return new RepositoryPropertySetSample(this);
	}


	@Override
	public void modify(final IRepositoryPropertySetSample newAttributeSetValue) throws EXPermissionDenied, EXLockDenied, EXNotReproducibleSnapshot {

		// Only the attribute set whose type ID equals the cockpit properties type ID can be
		// modified; any other type is refused with a localized permission error before anything is
		// read or written.
		if (!IRepositoryAttributeSetTypeID.IS_EQUAL_ATTRIBUTE_SET_TYPE_ID_HASHER.isEqual(attributeSetType.getRepositoryAttributeSetTypeID(), COTIDsCockpitData.ATTRIBUTE_SET_TYPE_ID_PROPERTIES)) {
			throw new EXPermissionDenied(new String[] { Messages.getString("AttributeSet.NoPermission") }); //$NON-NLS-1$
		}

		final IRepositoryObjectType objectType = getObjectImplementation().getObjectType();
		final IDataManagerAdapter dataManagerAdapter = getObjectImplementation().getDataManagerAdapter();
		// The old sample must be taken before any write, because it provides both the baseline for
		// diffing and the values used for restoring.
		final IRepositoryPropertySetSample oldAttributeSetValue = sample();

		// Both maps start with every property of their sample; extracting the standard properties
		// removes those entries, so only custom candidates remain.
		final IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamplesOldData = createAllPropertiesMap(oldAttributeSetValue);

		// Throws IllegalArgumentException if a standard property of the object type is missing
		// from the sample.
		final IProperty[] standardPropertiesOldData = extractStandardProperties(getWorkstationImplementation(), objectType, oldAttributeSetValue, remainingPropertySamplesOldData);

		final IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamplesNewData = createAllPropertiesMap(newAttributeSetValue);

		final IProperty[] standardPropertiesNewData = extractStandardProperties(getWorkstationImplementation(), objectType, newAttributeSetValue, remainingPropertySamplesNewData);
		//extract new standard values from new property set

		final Collection<IProperty> standardPropertiesToModifyBackup = new ArrayList<IProperty>();
		// Fills two parallel collections: the new values that differ and the old values to restore
		// if a later step is denied.
		final Collection<IProperty> standardPropertiesToModify = getStandardPropertiesToModify(standardPropertiesNewData, standardPropertiesOldData, standardPropertiesToModifyBackup);

		//modify all given standard properties in a group at the same time
		final ICockpitProjectData cockpitData = getCockpitData();

		try {
			// All changed standard properties go to the data manager in one call; this call is
			// made even when the array is empty.
			dataManagerAdapter.modifyCockpitData(cockpitData, standardPropertiesToModify.toArray(new IProperty[standardPropertiesToModify.size()]));
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}

		// This call also removes from the new-data map every key that the old map contains,
		// whether or not its value changed.
		final IMapRW_<IRepositoryPropertyTypeID, Object> customPropertiesToModify = getCustomPropertiesToModify(remainingPropertySamplesNewData, remainingPropertySamplesOldData);

		try {
			// Only entries that reach modifyCustomProperties with a custom property type ID are
			// written and removed from the map passed in.
			modifyCustomProperties(customPropertiesToModify);

		} catch (final EXCockpitLockDenied e) {
			try {
				// Puts the standard properties back to their old values so that a denied custom
				// write leaves no partial change; a failure of this restore escapes as an
				// unchecked exception.
				dataManagerAdapter.modifyCockpitData(cockpitData, standardPropertiesToModifyBackup.toArray(new IProperty[standardPropertiesToModifyBackup.size()])); //restore the old standard property values before throwing the exception
			} catch (final EXCockpitLockDenied e1) {
				throw new RuntimeException(e1);
			} catch (final EXCockpitPermissionDenied e1) {
				throw new RuntimeException(e1);
			}
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		} catch (final EXCockpitPermissionDenied e) {
			try {
				// Same restore as for a lock denial, done before the permission error is converted
				// and thrown.
				dataManagerAdapter.modifyCockpitData(cockpitData, standardPropertiesToModifyBackup.toArray(new IProperty[standardPropertiesToModifyBackup.size()])); //restore the old standard property values before throwing the exception
			} catch (final EXCockpitLockDenied e1) {
				throw new RuntimeException(e1);
			} catch (final EXCockpitPermissionDenied e1) {
				throw new RuntimeException(e1);
			}
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}

		// Asserts that every new property was consumed by the diff; a property key present in the
		// new sample but absent from the old one stays in the map and fails here, after the writes
		// have been made.
		Assert.checkArgument(remainingPropertySamplesNewData.isEmpty());
	}


	/**
	 * Pairs new and old properties by type ID with a nested scan over both arrays. A pair counts
	 * as changed when the data type has no equality comparator or the comparator reports a
	 * difference. Example: name "B" against old "A" adds the new "B" to the result and the old "A"
	 * to the backup; "A" against "A" adds nothing.
	 */
	private Collection<IProperty> getStandardPropertiesToModify(final IProperty[] standardPropertiesNewData, final IProperty[] standardPropertiesOldData, final Collection<IProperty> standardPropertiesToModifyBackup) {
		final Collection<IProperty> standardPropertiesToModify = new ArrayList<IProperty>();

		for (final IProperty newProperty : standardPropertiesNewData) {
			final IRepositoryPropertyTypeID newPropertyType = newProperty.getPropertyTypeID();

			for (final IProperty oldProperty : standardPropertiesOldData) {
				final IRepositoryPropertyTypeID oldPropertyType = oldProperty.getPropertyTypeID();

				if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(newPropertyType, oldPropertyType)) {

					// The comparator comes from the data type of the new value.
					final IRepositoryDataType dataTypeOfPropertyToCheck = newProperty.getValue().getDataType();
					final IRepositoryDataEqualComparator dataEqualComparator = dataTypeOfPropertyToCheck.getEqualComparator();
					if (dataEqualComparator != null) {
						if (!dataEqualComparator.isEqual(newProperty.getValue(), oldProperty.getValue())) {
							standardPropertiesToModify.add(newProperty);
							standardPropertiesToModifyBackup.add(oldProperty);
						}
					} else {
						standardPropertiesToModify.add(newProperty);
						standardPropertiesToModifyBackup.add(oldProperty);
					}

				}
			}
		}

		return standardPropertiesToModify;
	}


	private IMapRW_<IRepositoryPropertyTypeID, Object> getCustomPropertiesToModify(final IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamplesNewData, final IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamplesOldData) {
		// Keyed with the property-type-ID hasher, so IDs match by that hasher's equality rather
		// than by object identity.
		final IMapRW_<IRepositoryPropertyTypeID, Object> customPropertiesToModify = new HashMap_<IRepositoryPropertyTypeID, Object>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		//check all remaining props new data for modification, which also exist on old data
		final IIteratorRW_<IEntry_<? extends IRepositoryPropertyTypeID, ? extends Object>> iteratorRemainingPropSamplesNewData = remainingPropertySamplesNewData.iterator();
		while (iteratorRemainingPropSamplesNewData.hasNext()) {
			final IEntry_<? extends IRepositoryPropertyTypeID, ? extends Object> propertyTypeID2ObjectNew = iteratorRemainingPropSamplesNewData.next();

			final IRepositoryPropertyTypeID newPropertyTypeID = propertyTypeID2ObjectNew.getKey();
			// Keys found only in the new data are skipped and stay in the new-data map.
			if (remainingPropertySamplesOldData.keySet().contains(newPropertyTypeID)) {
				//now we need to check if the value for the property has changed
				final IEntry_<? extends IRepositoryPropertyTypeID, ? extends Object> propertyTypeID2ObjectOld = remainingPropertySamplesOldData.getEntryByKey(newPropertyTypeID);

				final IRepositoryPropertySample oldPropertySample = (IRepositoryPropertySample) propertyTypeID2ObjectOld.getValue();
				final IRepositoryPropertySample newPropertySample = (IRepositoryPropertySample) propertyTypeID2ObjectNew.getValue();

				// Here the comparator comes from the data type of the old value, unlike the
				// standard-property diff.
				final IRepositoryDataType dataTypeOfPropertyToCheck = oldPropertySample.getValue().getDataType();
				final IRepositoryDataEqualComparator dataEqualComparator = dataTypeOfPropertyToCheck.getEqualComparator();
				if (dataEqualComparator != null) {

					if (!dataEqualComparator.isEqual(newPropertySample.getValue(), oldPropertySample.getValue())) {
						// Stores the new entry, so its value is the new property sample.
						customPropertiesToModify.add(propertyTypeID2ObjectNew);
						iteratorRemainingPropSamplesNewData.remove();
					} else {
						//value has not changed so no need to modify it
						iteratorRemainingPropSamplesNewData.remove();
					}

				} else {
					// Without a comparator the property is treated as changed.
					customPropertiesToModify.add(propertyTypeID2ObjectNew);
					iteratorRemainingPropSamplesNewData.remove();
				}
			}
		}


		return customPropertiesToModify;
	}


	/**
	 * Used for both the old and the new sample; each value is the property sample itself, not its
	 * data.
	 */
	public static IMapRW_<IRepositoryPropertyTypeID, Object> createAllPropertiesMap(final IRepositoryPropertySetSample propertiesAttributeSetSample) {
		final IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamples = new HashMap_<IRepositoryPropertyTypeID, Object>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		final IIterator_<IRepositoryPropertyTypeID> propertyTypeIDIterator = propertiesAttributeSetSample.getPropertyTypeIDs().iterator();
		while (propertyTypeIDIterator.hasNext()) {
			final IRepositoryPropertyTypeID propertyTypeID = propertyTypeIDIterator.next();
			final IRepositoryPropertySample propertySample = propertiesAttributeSetSample.getPropertySample(propertyTypeID);
			remainingPropertySamples.put(propertyTypeID, propertySample);
		}
		return remainingPropertySamples;
	}


	/**
	 * Returns one property per standard type, in the order the workstation lists the types, and
	 * removes each of these types from the remaining-samples map. A standard type without a sample
	 * in the map stops the extraction with IllegalArgumentException.
	 */
	public static IProperty[] extractStandardProperties(final PlatformAdapterWorkstation workstationImplementation, final IRepositoryObjectType objectType, final IRepositoryPropertySetSample propertiesAttributeSetSample, final IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamples) {
		//check whether the given new property set has standard properties
		final IPropertyType[] standardPropertyTypes = workstationImplementation.getAllPropertyTypes(objectType);
		final IProperty[] standardProperties = new IProperty[standardPropertyTypes.length];

		for (int i = 0; i < standardPropertyTypes.length; i++) {
			final IPropertyType standardPropertyType = standardPropertyTypes[i];
			final IRepositoryPropertyTypeID propertyTypeID = standardPropertyType.getPropertyTypeID();
			// The removal doubles as the presence check: a null result means the sample lacks this
			// standard property.
			final IRepositoryPropertySample propertySample = (IRepositoryPropertySample) remainingPropertySamples.removeAsValue(propertyTypeID);
			if (propertySample == null) {
				throw new IllegalArgumentException("missing property of type " + propertyTypeID.toCanonicalString()); //$NON-NLS-1$
			}

			// The value is read from the sample argument rather than from the removed entry; these
			// agree when the map was built from the same sample by createAllPropertiesMap.
			final IRepositoryData value = propertiesAttributeSetSample.getPropertySample(propertyTypeID).getValue();

			// The anonymous property captures the type ID and value at extraction time and always
			// returns them.
			final IProperty newProperty = new IProperty() {

				@Override
				public IRepositoryPropertyTypeID getPropertyTypeID() {
					return propertyTypeID;
				}


				@Override
				public IRepositoryData getValue() {
					return value;
				}
			};

			standardProperties[i] = newProperty;
		}
		return standardProperties;
	}


	/**
	 * Does nothing if the map is empty or the workstation finds no writable attribute owner for
	 * this object. Otherwise it requests permission for each custom attribute, executes the
	 * requests together, and sets the attributes only when no problem was reported.
	 */
	public void modifyCustomProperties(final IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamples) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
		if (!remainingPropertySamples.isEmpty()) {
			final IAttributeOwnerRW attributeOwnerRW = getWorkstationImplementation().findAttributeOwnerRW(getObjectImplementation());
			if (attributeOwnerRW != null) {

				// One transaction controller collects the permission requests for all attributes,
				// so they are executed together.
				final LocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());

				final Collection<IAttribute> newAttributes = new ArrayList<IAttribute>();

				final IIteratorRW_<IEntry_<? extends IRepositoryPropertyTypeID, ? extends Object>> iterator = remainingPropertySamples.iterator();
				while (iterator.hasNext()) {
					final IEntry_<? extends IRepositoryPropertyTypeID, ? extends Object> entry = iterator.next();
					IRepositoryPropertyTypeID propertyTypeID = entry.getKey();
					final IRepositoryPropertySample propertySample = (IRepositoryPropertySample) entry.getValue();
					// The key is resolved through the attribute-set type, so the ID checked next
					// is the declared property type's own ID.
					propertyTypeID = getAttributeSetType().getPropertyType(propertyTypeID).getRepositoryPropertyTypeID();

					// Entries whose resolved ID is not a custom property type ID are left in the
					// map untouched.
					if (propertyTypeID instanceof CustomPropertyTypeID) {
						final CustomPropertyTypeID customPropertyTypeID = (CustomPropertyTypeID) propertyTypeID;

						final IAttributeTypeID cockpitAttributeTypeID = customPropertyTypeID.getAttributeTypeID();
						// The cockpit attribute type supplies the data type and value range needed
						// to convert the repository value.
						final IAttributeType cockpitAttributeType = attributeOwnerRW.getAttributeType(cockpitAttributeTypeID);

						final IRepositoryData repositoryData = propertySample.getValue();
						final IAttributeTypeDataType cockpitAttributeTypeDataType = cockpitAttributeType.getDataType();
						final IValueRange cockpitValueRange = cockpitAttributeType.getValueRange();
						final Object cockpitValue = FrameDataConverter.convertRepositoryDataToCockpitAttribute(repositoryData, cockpitAttributeTypeDataType, cockpitValueRange);

						final IAttribute newAttribute = new Attribute(cockpitAttributeTypeID, cockpitValue);

						// The permission request is only recorded in the controller here; nothing
						// is written until the transaction has been executed.
						attributeOwnerRW.requestAttributeModificationPermission(newAttribute, transactionController);
						newAttributes.add(newAttribute);

						// Removing the entry marks it as handled for the caller.
						iterator.remove();
					}
				}

				// All permission and lock requests are executed at once, before any attribute is
				// set.
				final Collection<IModificationProblem> modProblems = transactionController.execute();

				if (modProblems.isEmpty()) {
					for (final IAttribute newAttribute : newAttributes) {
						try {
							// Attributes are set one at a time; if one fails, the exception
							// escapes unchecked and attributes set before it keep their new
							// values.
							attributeOwnerRW.setAttribute(newAttribute);
						} catch (final EXNoPermission e) {
							throw new RuntimeException(e);
						} catch (final EXNoLock e) {
							throw new RuntimeException(e);
						}
					}
				} else {
					// When problems were reported, none of the attributes are set and the problems
					// are handed to ModificationProblem.
					ModificationProblem.interpretateAsPlatformProblem(modProblems);
				}
			}
		}
	}


	/**
	 * Determines the snapshot ID of the commit that last modified this attribute set.
	 *
	 * @return snapshot ID of the last modification
	 */

	public IRepositoryPropertySetSample getSnapshotIDOfLastModification() {
		// The lock sample identifies this set by object type ID, attribute-set type ID, object ID
		// and current snapshot ID. The lock manager maps the lock built from it to a commit UID,
		// and the workstation turns that UID into a snapshot ID.
		final IRepositoryObjectTypeID objectTypeID = getObjectImplementation().getObjectType().getRepositoryObjectTypeID();

		final String cockpitDataUID = getObjectImplementation().getCockpitDataUID();

		// The object ID is looked up by the object's cockpit data UID.
		final IRepositoryPropertySetSample objectID = getWorkstationImplementation().getObjectID(cockpitDataUID);

		// The current snapshot ID is built from this snapshot's information and the type manager.
		final IRepositoryPropertySetSample snapshotID = RepositorySamples.getSnapshotID(getSnapshotImplementation().getSnapshotInformation(), getTypeManager());

		final RepositoryAttributeSetLockSample attributeSetLockSample = new RepositoryAttributeSetLockSample(objectTypeID, attributeSetType.getRepositoryAttributeSetTypeID(), objectID, snapshotID);

		final EOPlatformLock eoLock = getSnapshotImplementation().getWorkstationImplementation().createEOLock(attributeSetLockSample);

		final String commitUID = getLockManager().getCommitUID(eoLock);

		return getWorkstationImplementation().getSnapshotID(commitUID);
	}
}
