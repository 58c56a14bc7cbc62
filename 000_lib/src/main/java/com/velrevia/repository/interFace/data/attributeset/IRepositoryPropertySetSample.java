package com.velrevia.repository.interFace.data.attributeset;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * The values of a set of properties, e.g. of an attribute set or of the ID of an object.
 */
public interface IRepositoryPropertySetSample {

	/**
	 * Two samples are equal when they have the same properties with equal values.
	 */
	IHasher_<IRepositoryPropertySetSample> REPRESENTS_EQUAL_PROPERTY_SETS_HASHER = new IHasher_<IRepositoryPropertySetSample>() {
		@Override
		public int getHashCode(final IRepositoryPropertySetSample sample) {
			int hashCode = 0;
			for (final IRepositoryPropertyTypeID propertyTypeID : sample.getPropertyTypeIDs()) {
				final IRepositoryPropertySample propertySample = sample.getPropertySample(propertyTypeID);
				hashCode += IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.getHashCode(propertyTypeID) ^ RepositorySamples.getHashCode(propertySample.getValue());
			}
			return hashCode;
		}

		@Override
		public boolean isEqual(final IRepositoryPropertySetSample sample1, final IRepositoryPropertySetSample sample2) {
			return RepositorySamples.isEqual(sample1, sample2);
		}
	};

	IRepositoryPropertySample getPropertySample(IRepositoryPropertyTypeID propertyTypeID);

	ICollection_<IRepositoryPropertySample> getPropertySamples();

	ISet_<IRepositoryPropertyTypeID> getPropertyTypeIDs();
}
