/*
 * Exposes one property of a repository attribute set, reading its value from the cockpit project
 * data behind the owning object and caching it in memory. getValue checks that the snapshot is
 * still current, then fetchRepositoryValue picks one of three sources. The UID property is built
 * from the cockpit data's UID. Custom property type IDs are converted from the frame attribute
 * found on the object's attribute owner. Every other property goes through the data manager
 * adapter for the object's type. Object, cockpit data and snapshot are all reached through the
 * attribute set, and occurrence relations are resolved through an occurrence manager keyed by the
 * cockpit data UID.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.implementation.adapter.project.PlatformAdapterModuleProject;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IOccurrence;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IProperty;
import com.velrevia.repository.clientadapter.interFace.Occurrence;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurringRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

import java.util.Collection;

public class PlatformAdapterProperty extends PlatformAdapterItem implements IRepositoryProperty {

	/**
	 * Owning attribute set; it supplies the snapshot passed to the superclass and is the only path
	 * to the object and its cockpit data.
	 */
	private final PlatformAdapterAttributeSet attributeSet;
	private final IRepositoryPropertyType propertyType;

	/**
	 * Filled by the first fetchRepositoryValue that yields a non-null value; this class never
	 * resets it, so later reads return the same data as long as the snapshot check passes.
	 */
	private IRepositoryData repositoryDataCache = null;

	public PlatformAdapterProperty(final PlatformAdapterAttributeSet attributeSet, final IRepositoryPropertyType repositoryPropertyType) {

		super(attributeSet.getSnapshotImplementation());
		Assert.checkArgumentBeeingNotNull(repositoryPropertyType);
		Assert.checkArgumentBeeingNotNull(attributeSet);

		this.propertyType = repositoryPropertyType;
		this.attributeSet = attributeSet;
	}

	public IRepositoryDeclarationItem getType() {
		return getPropertyType();
	}

	@Override
	public IRepositoryPropertyType getPropertyType() {
		return this.propertyType;
	}

	@Override
	public IRepositoryAttributeSet getAttributeSet() throws EXNotReproducibleSnapshot {
		return getAttributeSetImplementation();
	}

	@Override
	public IRepositoryData getValue() throws EXNotReproducibleSnapshot {
		// The snapshot check runs on every call, even when the value is already cached, so a stale
		// snapshot throws EXNotReproducibleSnapshot before any cached data is returned.
		checkSnapshotIDIsStillCurrent();
		IRepositoryData fetchedRepositoryData = fetchRepositoryValue();
		return fetchedRepositoryData;
	}

	/**
	 * Synchronized so that concurrent first reads do not fetch and assign the cache twice; a null
	 * result leaves the cache empty and the fetch is repeated on the next call.
	 */
	synchronized private IRepositoryData fetchRepositoryValue() {

		// in-memory caching
		if (this.repositoryDataCache == null) {

			IRepositoryPropertyTypeID propertyTypeID = this.propertyType.getRepositoryPropertyTypeID();
			// The UID type is recognised through the type-ID hasher's equality rather than by
			// reference, so an equal but distinct ID instance still takes this branch.
			if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyTypeID, COTIDsCockpitData.PROPERTY_TYPE_ID_UID)) {
				// attribute = UID
				ICockpitProjectData cockpitData = getCockpitData();
				String uid = cockpitData.getUID();
				RDTUID rtduid;
				try {
					// Assumes the UID property type declares an RDTUID data type; any other data
					// type fails this cast with a ClassCastException.
					rtduid = (RDTUID) this.propertyType.getDataType();
					IRepositoryData uncheckedData = rtduid.createData(uid);
					// The data is validated against the project module's UID parameters before it
					// is cached, so an invalid UID never reaches the cache; both checked failures
					// are rethrown unchecked.
					rtduid.snapAndCheckData(uncheckedData, PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID);
					this.repositoryDataCache = uncheckedData;
				} catch (AbstractRepositoryDataType.EXValueNotSet e) {
					throw new RuntimeException(e);
				} catch (EXValueInvalid e) {
					throw new RuntimeException(e);
				}
			} else if (propertyTypeID instanceof CustomPropertyTypeID) {
				// custom attributes
				CustomPropertyTypeID customPropertyTypeID = (CustomPropertyTypeID) propertyTypeID;
				IAttributeTypeID attributeTypeID = customPropertyTypeID.getAttributeTypeID();
				// The frame attribute owner is looked up through the workstation for this
				// property's object; both the attribute type and the attribute value come from it
				// by the same attribute type ID.
				IAttributeOwnerRW attributeOwner = getWorkstationImplementation().findAttributeOwnerRW(getObjectImplementation());
				IAttributeType attributeType = attributeOwner.getAttributeType(attributeTypeID);
				IAttribute attribute = attributeOwner.getAttribute(attributeTypeID);

				IAttributeTypeDataType sourceAttributeTypeDataType = attributeType.getDataType();
				IValueRange sourceValueRange = attributeType.getValueRange();
				Object sourceValue = attribute.getAttributeValue();
				IRepositoryDataType targetDataType = getDataType();
				IRepositoryDataTypeParameters targetDataTypeParameters = getDataTypeParameters();

				// The source side (frame data type, value range, raw value) is mapped onto the
				// target data type and parameters declared by this property's type.
				this.repositoryDataCache = FrameDataConverter.convertCockpitAttributeToRepositoryData(sourceAttributeTypeDataType, sourceValueRange, sourceValue, targetDataType,
						targetDataTypeParameters);
			} else {
				// other attributes
				IDataManagerAdapter dataManagerAdapter = getSnapshotImplementation().getDataManagerAdapter(getObjectImplementation().getObjectType());
				ICockpitProjectData cockpitData = getCockpitData();
				// The data manager adapter is chosen by the object's type, and the property inside
				// it is found by this property's type ID.
				IProperty property = dataManagerAdapter.getCockpitDataProperty(cockpitData, this.propertyType.getRepositoryPropertyTypeID());
				this.repositoryDataCache = property.getValue();
				// A null value fails here after the assignment, which leaves the cache still
				// empty.
				Assert.checkArgumentBeeingNotNull(this.repositoryDataCache);

			}
		}
		return this.repositoryDataCache;
	}

	/**
	 * Wraps this live property, so the sample's value is read through this object and its cache.
	 */
	public IRepositoryPropertySample sample() throws EXNotReproducibleSnapshot {
		return new RepositoryPropertySample(this);
	}

	@Override
	public String toString() {
		String valueString;
		try {
			// Calling getValue here can trigger the first fetch and fill the cache; a stale
			// snapshot yields the text "Property NOT REPRODUCIBLE" instead of an exception.
			valueString = getValue().toString();
		} catch (EXNotReproducibleSnapshot e) {
			valueString = "NOT REPRODUCIBLE";
		}
		return "Property " + valueString;
	}

	private PlatformAdapterObject getObjectImplementation() {
		return getAttributeSetImplementation().getObjectImplementation();
	}

	public ICockpitProjectData getCockpitData() {
		return getObjectImplementation().getCockpitData();
	}

	private PlatformAdapterAttributeSet getAttributeSetImplementation() {
		return this.attributeSet;
	}

	private IRepositoryDataType getDataType() {
		return getPropertyType().getDataType();
	}

	private IRepositoryDataTypeParameters getDataTypeParameters() {
		return getPropertyType().getDataTypeParameters();
	}

	public ICollection_<? extends IOccurrenceRepositoryRelation> getOccurrenceRelations() throws EXNotReproducibleSnapshot {

		ICollection_<? extends IOccurrenceRepositoryRelation> occurenceRelations;
		// A property type without an occurring relation contribution has no occurrences, which
		// gives an empty list, as does a missing occurrence manager below.
		IOccurringRepositoryRelationContributionType occuringRepositoryRelationContributionType = getPropertyType().getOccuringRelationContributionType();

		if (occuringRepositoryRelationContributionType != null) {
			// fetch occurence relations, if any
			IOccurrenceRepositoryRelationType occurenceRelationType = occuringRepositoryRelationContributionType.getRelatedRelationType();
			IOccurrenceManager occurenceManager = getOccurrenceManager(occurenceRelationType);
			if (occurenceManager != null) {
				// Finds the occurrences in which this object's cockpit data is the containing
				// data, then lets the snapshot turn them into relations of the related relation
				// type.
				Collection<IOccurrence> occurences = occurenceManager.getOccurrencesOfOccurrenceContainingData(getCockpitData().getUID());
				occurenceRelations = getSnapshotImplementation().fetchRelations(occurenceRelationType, occurences);
			} else {
				occurenceRelations = new ArrayList_<IOccurrenceRepositoryRelation>();
			}
		} else {
			occurenceRelations = new ArrayList_<IOccurrenceRepositoryRelation>();
		}

		return occurenceRelations;
	}

	/**
	 * Returns the relation for one occurrence ID, or null when the manager finds no occurring data
	 * for it; unlike getOccurrenceRelations, this requires a contribution type and an occurrence
	 * manager to exist, because neither is checked for null.
	 */
	public IOccurrenceRepositoryRelation getOccurrenceRelation(final String occurenceID) throws EXNotReproducibleSnapshot {

		// occurence container object, i.e. the object containing the occurence relation
		final String cockpitDataUIDOfOccurenceContainingData = getCockpitData().getUID();

		// find relation
		IOccurrenceRepositoryRelationType occurenceRelationType = getPropertyType().getOccuringRelationContributionType().getRelatedRelationType();
		IOccurrenceManager occurenceManager = getOccurrenceManager(occurenceRelationType);
		String cockpitDataUIDOfOccuringData = occurenceManager.getCockpitDataUIDOfOccurringData(cockpitDataUIDOfOccurenceContainingData, occurenceID);
		IOccurrenceRepositoryRelation occurenceRepositoryRelation;
		if (cockpitDataUIDOfOccuringData == null) {
			occurenceRepositoryRelation = null;
		} else {
			// The Occurrence is built as occurring UID, containing UID, occurrence ID, the same
			// triple the manager was queried with.
			occurenceRepositoryRelation = getSnapshotImplementation().fetchRelation(occurenceRelationType, new Occurrence(cockpitDataUIDOfOccuringData, cockpitDataUIDOfOccurenceContainingData, occurenceID));
		}

		return occurenceRepositoryRelation;
	}

}
