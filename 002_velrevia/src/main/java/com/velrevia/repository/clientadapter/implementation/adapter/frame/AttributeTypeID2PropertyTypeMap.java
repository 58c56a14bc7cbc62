/*
 * Pairs attribute type IDs with property types by array position and lets callers look up either
 * side from the other. The constructor fills three hash maps at once. One maps attribute ID to
 * property type. The other two map property type ID to the property type and to the attribute ID,
 * with that ID read from the property type itself. Keys are wrapped so that two distinct ID
 * objects count as equal when their UID or canonical string match, which makes lookups independent
 * of object identity. Lookups for unknown IDs return null.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import java.util.HashMap;
import java.util.Map;

public class AttributeTypeID2PropertyTypeMap {
	private final IAttributeTypeID[] attributeTypeIDs;
	private final IPropertyType[] propertyTypes;

	private final Map<AttributeTypeIDKey, IPropertyType> attributeTypeIDKey2propertyType = new HashMap<AttributeTypeID2PropertyTypeMap.AttributeTypeIDKey, IPropertyType>();
	private final Map<PropertyTypeIDKey, IAttributeTypeID> propertyTypeIDKey2attributeTypeID = new HashMap<AttributeTypeID2PropertyTypeMap.PropertyTypeIDKey, IAttributeTypeID>();
	private final Map<PropertyTypeIDKey, IPropertyType> propertyTypeIDKey2propertyType = new HashMap<AttributeTypeID2PropertyTypeMap.PropertyTypeIDKey, IPropertyType>();

	/**
	 * Both arrays must have the same length, with element i of one belonging to element i of the
	 * other; if two entries share a key, the later index overwrites the earlier one in the map.
	 */
	public AttributeTypeID2PropertyTypeMap(final IAttributeTypeID[] attributeTypeIDs, final IPropertyType[] propertyTypes) {
		this.attributeTypeIDs = attributeTypeIDs;
		this.propertyTypes = propertyTypes;

		for (int i = 0; i < attributeTypeIDs.length; i++) {
			final AttributeTypeIDKey attributeTypeIDKey = new AttributeTypeIDKey(attributeTypeIDs[i]);
			attributeTypeIDKey2propertyType.put(attributeTypeIDKey, propertyTypes[i]);
		}

		for (int i = 0; i < propertyTypes.length; i++) {
			// The property type ID comes from the property type itself, not from a separate array,
			// so a lookup by that ID lands on the pair at the same index.
			final PropertyTypeIDKey propertyTypeIDKey = new PropertyTypeIDKey(propertyTypes[i].getPropertyTypeID());
			propertyTypeIDKey2propertyType.put(propertyTypeIDKey, propertyTypes[i]);
			propertyTypeIDKey2attributeTypeID.put(propertyTypeIDKey, attributeTypeIDs[i]);
		}
	}

	/**
	 * Returns the array given to the constructor, not a copy; changing its contents afterwards
	 * does not update the maps.
	 */
	public IAttributeTypeID[] getAttributeTypeIDs() {
		return attributeTypeIDs;
	}

	public IPropertyType[] getPropertyTypes() {
		return propertyTypes;
	}

	public IAttributeTypeID getAttributeTypeIDByPropertyTypeID(final IRepositoryPropertyTypeID propertyTypeID) {
		return propertyTypeIDKey2attributeTypeID.get(new PropertyTypeIDKey(propertyTypeID));
	}

	public IPropertyType getPropertyTypeByPropertyTypeID(final IRepositoryPropertyTypeID propertyTypeID) {
		return propertyTypeIDKey2propertyType.get(new PropertyTypeIDKey(propertyTypeID));
	}

	public IPropertyType getPropertyTypeByAttributeTypeID(final IAttributeTypeID attributeTypeID) {
		return attributeTypeIDKey2propertyType.get(new AttributeTypeIDKey(attributeTypeID));
	}

	/**
	 * Key whose equality and hash both rest on getUID(), so the two stay consistent; a null ID
	 * throws NullPointerException as soon as the key is hashed or compared.
	 */
	private class AttributeTypeIDKey {
		private final IAttributeTypeID attributeTypeID;

		private AttributeTypeIDKey(final IAttributeTypeID attributeTypeID) {
			this.attributeTypeID = attributeTypeID;
		}

		@Override
		public int hashCode() {
			return attributeTypeID.getUID().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {

			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj instanceof AttributeTypeIDKey == false) {
				return false;
			}

			final AttributeTypeIDKey attributeTypeIDKey = (AttributeTypeIDKey) obj;
			return attributeTypeIDKey.attributeTypeID.getUID().equals(attributeTypeID.getUID());
		}
	}

	/**
	 * Same scheme as AttributeTypeIDKey but keyed on toCanonicalString(), so property type IDs
	 * with equal canonical strings find the same map entry.
	 */
	private class PropertyTypeIDKey {
		private final IRepositoryPropertyTypeID propertyTypeID;

		private PropertyTypeIDKey(final IRepositoryPropertyTypeID propertyTypeID) {
			this.propertyTypeID = propertyTypeID;
		}

		@Override
		public int hashCode() {
			return propertyTypeID.toCanonicalString().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {

			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj instanceof PropertyTypeIDKey == false) {
				return false;
			}

			final PropertyTypeIDKey propertyTypeIDKey = (PropertyTypeIDKey) obj;
			return propertyTypeIDKey.propertyTypeID.toCanonicalString().equals(propertyTypeID.toCanonicalString());
		}
	}
}
