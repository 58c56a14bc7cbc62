package com.velrevia.repository.interFace.data;

import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;

/**
 * Helpers for the samples of repository data.
 */
public final class RepositorySamples {

	private RepositorySamples() {
	}

	/**
	 * Two values are equal when both are null, or when they are of the same data type and that
	 * type's comparator finds them equal.
	 */
	public static boolean isEqual(final IRepositoryData data1, final IRepositoryData data2) {
		if (data1 == null || data2 == null) {
			return data1 == data2;
		}
		return data1.getDataType() == data2.getDataType() && data1.getDataType().getEqualComparator().isEqual(data1, data2);
	}

	public static int getHashCode(final IRepositoryData data) {
		return data == null ? 0 : data.hashCode();
	}

	/**
	 * Two property set samples are equal when they have the same properties with equal values.
	 */
	public static boolean isEqual(final IRepositoryPropertySetSample sample1, final IRepositoryPropertySetSample sample2) {
		if (sample1 == null || sample2 == null) {
			return sample1 == sample2;
		}
		if (sample1.getPropertyTypeIDs().size() != sample2.getPropertyTypeIDs().size()) {
			return false;
		}
		for (final IRepositoryPropertyTypeID propertyTypeID : sample1.getPropertyTypeIDs()) {
			if (!sample2.getPropertyTypeIDs().contains(propertyTypeID)) {
				return false;
			}
			if (!isEqual(sample1.getPropertySample(propertyTypeID).getValue(), sample2.getPropertySample(propertyTypeID).getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The values of the properties of one attribute set of the object.
	 */
	public static IRepositoryPropertySetSample getPropertySetSampleForAttributeSet(final IRepositoryObjectSample objectSample, final IRepositoryAttributeSetTypeID attributeSetTypeID,
			final IRepositoryTypeManagerRO typeManager) {
		final IRepositoryObjectType objectType = typeManager.getObjectType(objectSample.getObjectTypeID());
		return extractPropertySetSample(objectSample.getPropertySetSample(), objectType.getAttributeSetType(attributeSetTypeID));
	}

	/**
	 * The values of the properties of the attribute set that the sample has.
	 */
	public static IRepositoryPropertySetSample extractPropertySetSample(final IRepositoryPropertySetSample sample, final IRepositoryAttributeSetType attributeSetType) {
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
			final IRepositoryPropertySample propertySample = sample.getPropertySample(propertyType.getRepositoryPropertyTypeID());
			if (propertySample != null) {
				propertySamples.put(propertyType.getRepositoryPropertyTypeID(), propertySample);
			}
		}
		return new RepositoryPropertySetSample(propertySamples);
	}

	/**
	 * The ID of the snapshot that a snapshot information describes.
	 */
	public static IRepositoryPropertySetSample getSnapshotID(final IRepositoryObjectSample snapshotInformation, final IRepositoryTypeManagerRO typeManager) {
		return snapshotInformation.getObjectID(typeManager);
	}

	/**
	 * The ID of the workspace that a workspace information describes.
	 */
	public static IRepositoryPropertySetSample getWorkspaceID(final IRepositoryObjectSample workspaceInformation, final IRepositoryTypeManagerRO typeManager) {
		return workspaceInformation.getObjectID(typeManager);
	}
}
