/*
 * Pairs a kind number with a value and supplies a hasher that compares and hashes such pairs. Each
 * kind fixes how the value is cast: 4 as ObjectTypeCategoryID, 0 as Integer, 1 and 2 as String,
 * and 3 as IRepositoryObjectReference. Two references are equal only when both have the same kind
 * and their values are equal under that kind's rule.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

public class EnumValueReference {

	private final Integer enumValueKind;
	/**
	 * The runtime type must match the cast the hasher uses for enumValueKind, or a
	 * ClassCastException follows.
	 */
	private final Object enumValueReference;

	public EnumValueReference(Integer enumValueKind, Object enumValueReference) {
		this.enumValueKind = enumValueKind;
		this.enumValueReference = enumValueReference;
	}

	public Integer getEnumValueKind() {
		return this.enumValueKind;
	}

	public Object getEnumValueReference() {
		return this.enumValueReference;
	}

	/**
	 * The hash for each kind starts from its own constant (0, 31, 62, 93 or 124) and adds the hash
	 * of the value, which keeps the kinds apart.
	 */
	public static final IHasher_<EnumValueReference> IS_EQUAL_ENUM_VALUE_HASHER = new IHasher_<EnumValueReference>() {

		@Override
		public boolean isEqual(EnumValueReference object1, EnumValueReference object2) {
			// Kinds 4, 3 and 2 allow null values, and two nulls count as equal. Kinds 0 and 1 cast
			// and call equals on the first value directly, so that value must not be null.
			if ((object1.enumValueKind.intValue() == 4) && (object2.enumValueKind.intValue() == 4)) {

				ObjectTypeCategoryID objectTypeCategoryID1 = (ObjectTypeCategoryID) object1.enumValueReference;
				ObjectTypeCategoryID objectTypeCategoryID2 = (ObjectTypeCategoryID) object2.enumValueReference;

				if (objectTypeCategoryID1 == null) {
					if (objectTypeCategoryID2 == null) {
						return true;
					} else {
						return false;
					}
				} else {
					return objectTypeCategoryID1.equals(objectTypeCategoryID2);
				}

			} else if ((object1.enumValueKind.intValue() == 0) && (object2.enumValueKind.intValue() == 0)) {

				return ((Integer) object1.enumValueReference).equals((Integer) object2.enumValueReference);

			} else if ((object1.enumValueKind.intValue() == 1) && (object2.enumValueKind.intValue() == 1)) {
				return ((String) object1.enumValueReference).equals((String) object2.enumValueReference);

			} else if ((object1.enumValueKind.intValue() == 3) && (object2.enumValueKind.intValue() == 3)) {
				if ((object1.enumValueReference == null) && (object2.enumValueReference == null)) {
					return true;
				} else if ((object1.enumValueReference == null) || (object2.enumValueReference == null)) {
					return false;
				} else {
					// Non-null repository references are compared with the shared
					// referencing-objects hasher rather than with equals, matching getHashCode for
					// this kind.
					return IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.isEqual(
							(IRepositoryObjectReference) object1.enumValueReference,
							(IRepositoryObjectReference) object2.enumValueReference);
				}
			} else if ((object1.enumValueKind.intValue() == 2) && (object2.enumValueKind.intValue() == 2)) {
				if ((object1.enumValueReference == null) && (object2.enumValueReference == null)) {
					return true;
				} else if ((object1.enumValueReference == null) || (object2.enumValueReference == null)) {
					return false;
				} else {
					return ((String) object1.enumValueReference).equals((String) object2.enumValueReference);
				}
			}

			// Reached when the kinds differ or lie outside 0 to 4, so such a pair is never equal;
			// a pair with an unknown kind is not even equal to itself.
			return false;
		}

		@Override
		public int getHashCode(EnumValueReference object) {

			int hash = 0;
			if (object.enumValueKind.intValue() == 4) {
				if (object.enumValueReference == null) {
					hash = 124;
				} else {
					hash = 124 + ((ObjectTypeCategoryID) object.enumValueReference).hashCode();
				}
			} else if (object.enumValueKind.intValue() == 0) {
				// For example, kind 0 with value 7 hashes to 0 + 7 = 7, and kind 1 with "a" hashes
				// to 31 + 97 = 128.
				hash = 0 + ((Integer) object.enumValueReference).hashCode();
			} else if (object.enumValueKind.intValue() == 1) {
				hash = 31 + ((String) object.enumValueReference).hashCode();
			} else if (object.enumValueKind.intValue() == 3) {
				if (object.enumValueReference == null) {
					hash = 93;
				} else {
					hash = 93 + IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.getHashCode((IRepositoryObjectReference) object.enumValueReference);
				}
			} else if (object.enumValueKind.intValue() == 2) {
				if (object.enumValueReference == null) {
					hash = 62;
				} else {
					hash = 62 + ((String) object.enumValueReference).hashCode();
				}
			}

			// A kind outside 0 to 4 keeps the starting hash of 0.
			return hash;
		}
	};
}
