/*
 * Identifies an attribute's data type. A property carries an IRepositoryDataTypeID, while a linked
 * attribute carries a value that is neither checked nor used. The unique string and the static
 * hasher both branch on the enum tag, so all linked-attribute references behave as one value.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;

public class CockpitDataTypeReference {

	public enum DataTypeType {Property, LinkedAttribute}

	private final DataTypeType data;
	/**
	 * Asserted to be an IRepositoryDataTypeID only for Property; any LinkedAttribute value is
	 * accepted and ignored everywhere below.
	 */
	private final Object value;

	public CockpitDataTypeReference(final DataTypeType attributeType, final Object value) {
		super();

		this.data = attributeType;

		if (attributeType == DataTypeType.Property) {
			assert(value instanceof IRepositoryDataTypeID);
		} else {
			assert(attributeType == DataTypeType.LinkedAttribute);
		}

		this.value = value;
	}

	public DataTypeType getAttributeType() {
		return this.data;
	}

	public IRepositoryDataTypeID getPropertyDataTypeID() {
		assert(this.data == DataTypeType.Property);
		return (IRepositoryDataTypeID) this.value;
	}

	public String getUniqueStringRepresentation() {
		String valueAsString = null;

		if (this.data == DataTypeType.Property) {
			valueAsString = getPropertyDataTypeID().toCanonicalString();
		} else if (this.data == DataTypeType.LinkedAttribute) {
			// Linked attributes leave out their value, so every one prints as "LinkedAttribute:".
			valueAsString = "";
		}

		return this.data.toString() + ":" + valueAsString;
	}

	public static final IHasher_<CockpitDataTypeReference> REFERENCES_EQUAL_DATATYPES_HASHER = new IHasher_<CockpitDataTypeReference>() {

		@Override
		public boolean isEqual(final CockpitDataTypeReference object1, final CockpitDataTypeReference object2) {

			if (object1.data == DataTypeType.Property && object2.data == DataTypeType.Property) {
				return IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual(object1.getPropertyDataTypeID(), object2.getPropertyDataTypeID());
			}
			// Any two linked-attribute references are equal whatever their values, which matches
			// their hash being just the ordinal 1.
			if (object1.data == DataTypeType.LinkedAttribute && object2.data == DataTypeType.LinkedAttribute) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getHashCode(final CockpitDataTypeReference object) {
			int hashCode = object.data.ordinal();

			if (object.data == DataTypeType.Property) {
				hashCode += 31 * IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.getHashCode(object.getPropertyDataTypeID());
			} else {
				assert(object.data == DataTypeType.LinkedAttribute);
			}
			return hashCode;
		}
	};

}
