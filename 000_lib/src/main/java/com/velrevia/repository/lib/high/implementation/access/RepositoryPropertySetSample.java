/*
 * Holds property values keyed by property type ID, plus the set of those IDs; both are built at
 * construction in containers keyed by IS_EQUAL_PROPERTY_TYPE_ID_HASHER. The map constructor copies
 * its argument, while the attribute-set constructor first reads every property of the set through
 * sampleProperties. Equality and hash code both go through the inherited
 * REPRESENTS_EQUAL_PROPERTY_SETS_HASHER, so they stay consistent with each other and also apply
 * against other IRepositoryPropertySetSample implementations.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * The values of a set of properties, by property type ID.
 */
public class RepositoryPropertySetSample implements IRepositoryPropertySetSample {

	private final IMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples;
	private final ISet_<IRepositoryPropertyTypeID> propertyTypeIDs;

	public RepositoryPropertySetSample(final IMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples) {
		Assert.checkArgumentBeeingNotNull(propertySamples);
		// Both containers are presized to the source's entry count, since each source entry adds
		// at most one key.
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamplesRW = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(propertySamples.size(),
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		final ISetRW_<IRepositoryPropertyTypeID> propertyTypeIDsRW = new HashSet_<IRepositoryPropertyTypeID>(propertySamples.size(), IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		// Copying entries detaches this sample from later changes to the caller's map; the
		// property samples themselves are shared.
		for (final IEntry_<? extends IRepositoryPropertyTypeID, ? extends IRepositoryPropertySample> entry : propertySamples) {
			propertySamplesRW.put(entry.getKey(), entry.getValue());
			propertyTypeIDsRW.add(entry.getKey());
		}
		this.propertySamples = propertySamplesRW;
		this.propertyTypeIDs = propertyTypeIDsRW;
	}

	/**
	 * Samples the values of the properties of an attribute set.
	 */
	public RepositoryPropertySetSample(final IRepositoryAttributeSet attributeSet) throws EXNotReproducibleSnapshot {
		this(sampleProperties(attributeSet));
	}

	/**
	 * Covers only the property types of this one attribute set, unlike the object-wide sampling in
	 * RepositoryObjectSample.
	 */
	private static IMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> sampleProperties(final IRepositoryAttributeSet attributeSet) throws EXNotReproducibleSnapshot {
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		for (final IRepositoryPropertyType propertyType : attributeSet.getAttributeSetType().getPropertyTypes()) {
			// Reading any property's sample can throw EXNotReproducibleSnapshot, which aborts the
			// whole construction.
			propertySamples.put(propertyType.getRepositoryPropertyTypeID(), attributeSet.getProperty(propertyType).sample());
		}
		return propertySamples;
	}

	@Override
	public IRepositoryPropertySample getPropertySample(final IRepositoryPropertyTypeID propertyTypeID) {
		return this.propertySamples.getByKey(propertyTypeID);
	}

	@Override
	public ICollection_<IRepositoryPropertySample> getPropertySamples() {
		// Returns values only; callers that need the key for each value should combine
		// getPropertyTypeIDs with getPropertySample.
		return this.propertySamples.values();
	}

	@Override
	public ISet_<IRepositoryPropertyTypeID> getPropertyTypeIDs() {
		return this.propertyTypeIDs;
	}

	@Override
	public int hashCode() {
		return REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.getHashCode(this);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof IRepositoryPropertySetSample && REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.isEqual(this, (IRepositoryPropertySetSample) obj);
	}

	@Override
	public String toString() {
		final StringBuilder string = new StringBuilder("{");
		for (final IEntry_<? extends IRepositoryPropertyTypeID, ? extends IRepositoryPropertySample> entry : this.propertySamples) {
			// A separator is added only once something follows the opening brace, so two entries
			// print as {a=1, b=2}. Entries appear in whatever order the map iterates.
			string.append(string.length() > 1 ? ", " : "").append(entry.getKey().toCanonicalString()).append('=').append(entry.getValue());
		}
		// An empty sample prints as {}.
		return string.append('}').toString();
	}
}
