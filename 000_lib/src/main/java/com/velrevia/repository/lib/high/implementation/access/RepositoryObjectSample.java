/*
 * Immutable snapshot of an object: its type ID, an optional category ID and one flat property set
 * sample. It can be built from a ready sample, from a property map wrapped in a
 * RepositoryPropertySetSample (which copies the map), or from a live object whose attribute sets
 * are read by sampleProperties. getObjectID needs a type manager to find which properties form the
 * ID, and getObjectReference builds on getObjectID. equals and hashCode are not overridden, so
 * samples compare by identity.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * The values of an object: its type, its category and the values of all its properties.
 */
public class RepositoryObjectSample implements IRepositoryObjectSample {

	private final IRepositoryObjectTypeID objectTypeID;
	private final IRepositoryObjectTypeCategoryID objectTypeCategoryID;
	private final IRepositoryPropertySetSample propertySetSample;

	public RepositoryObjectSample(final IRepositoryObjectTypeID objectTypeID, final IRepositoryObjectTypeCategoryID objectTypeCategoryID, final IRepositoryPropertySetSample propertySetSample) {
		Assert.checkArgumentBeeingNotNull(objectTypeID);
		Assert.checkArgumentBeeingNotNull(propertySetSample);
		this.objectTypeID = objectTypeID;
		// Unlike the type ID and the property set sample, the category ID is not checked and may
		// be null.
		this.objectTypeCategoryID = objectTypeCategoryID;
		this.propertySetSample = propertySetSample;
	}

	public RepositoryObjectSample(final IRepositoryObjectTypeID objectTypeID, final IRepositoryObjectTypeCategoryID objectTypeCategoryID,
			final IMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples) {
		this(objectTypeID, objectTypeCategoryID, new RepositoryPropertySetSample(propertySamples));
	}

	/**
	 * Samples the object's type, category and the values of the properties of all its attribute
	 * sets.
	 */
	public RepositoryObjectSample(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		// An object without a category gives a null category ID instead of failing on the second
		// getObjectTypeCategory call.
		this(object.getObjectType().getRepositoryObjectTypeID(), object.getObjectTypeCategory() == null ? null : object.getObjectTypeCategory().getObjectTypeCategoryID(), sampleProperties(object));
	}

	private static IMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> sampleProperties(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		// Properties of all attribute sets land in one flat map keyed by property type ID. For
		// example, a type with an ID set holding id and a data set holding name and size yields
		// three entries.
		for (final IRepositoryAttributeSetType attributeSetType : object.getObjectType().getAttributeSetTypes()) {
			// Attribute set types without property types are skipped, so their attribute sets are
			// never fetched from the object.
			if (!attributeSetType.getPropertyTypes().isEmpty()) {
				final IRepositoryAttributeSet attributeSet = object.getAttributeSet(attributeSetType);
				for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
					// Each value comes from the property's own sample call, which can throw
					// EXNotReproducibleSnapshot.
					propertySamples.put(propertyType.getRepositoryPropertyTypeID(), attributeSet.getProperty(propertyType).sample());
				}
			}
		}
		return propertySamples;
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	@Override
	public IRepositoryObjectTypeCategoryID getObjectTypeCategoryID() {
		return this.objectTypeCategoryID;
	}

	@Override
	public IRepositoryPropertySetSample getPropertySetSample() {
		return this.propertySetSample;
	}

	@Override
	public IRepositoryPropertySetSample getObjectID(final IRepositoryTypeManagerRO typeManager) {
		final IRepositoryObjectType objectType = typeManager.getObjectType(this.objectTypeID);
		// The type manager must resolve this type ID. The ID is then cut out of the full sample by
		// keeping only the properties of the type's ID attribute set.
		return RepositorySamples.extractPropertySetSample(this.propertySetSample, objectType.getIDAttributeSetType());
	}

	@Override
	public IRepositoryObjectReference getObjectReference(final IRepositoryTypeManagerRO typeManager) {
		// Each call resolves the ID again and returns a new reference.
		return new RepositoryObjectReference(this.objectTypeID, getObjectID(typeManager));
	}

	@Override
	public String toString() {
		return this.objectTypeID.toCanonicalString() + this.propertySetSample;
	}
}
