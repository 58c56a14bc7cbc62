/*
 * Identifies a concrete attribute value: an enumeration literal string, a Boolean, or a linked
 * repository object paired with a type manager. Each of these may be null. One untyped value is
 * tagged by an enum and read through typed getters guarded by assertions.
 * getUniqueStringRepresentation renders "<tag>:<value>" and hands linked objects to a pluggable
 * formatter. The static hasher defines equality and hashing, treating two nulls of the same kind
 * as equal.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.data.RepositoryReferences;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

public class CockpitValueReference {
	private final static ILogger LOGGER = Logger.getLogger(CockpitValueReference.class);

	/**
	 * Receives the object reference and type manager stored in ObjectReferenceAndTypeManager and
	 * returns the text for a linked value; a null result is logged by the caller.
	 */
	public interface IUIDFormatter  {
		String serializeUID(IRepositoryObjectReference objRef, IRepositoryTypeManagerRO typeManager);
	}

	public enum ValueType {Enumeration, Boolean, LinkedAttribute}

	private final ValueType valueType;
	/**
	 * Holds a String, a Boolean, an ObjectReferenceAndTypeManager or null, according to valueType;
	 * only assertions check this.
	 */
	private final Object valueID;

	public CockpitValueReference(final ValueType valueType, final Object valueID) {
		super();

		this.valueType = valueType;

		if (valueType == ValueType.Enumeration) {
			assert(valueID == null || valueID instanceof String);
		} else if (valueType == ValueType.Boolean) {
			assert(valueID == null || valueID instanceof Boolean);
		} else if (valueType == ValueType.LinkedAttribute) {
			assert(valueID == null || valueID instanceof ObjectReferenceAndTypeManager);
		}

		this.valueID = valueID;
	}

	public ValueType getValueType() {
		return this.valueType;
	}

	public String getEnumerationValueID() {
		assert(this.valueType == ValueType.Enumeration);
		return (String) this.valueID;
	}

	public Boolean getBooleanValueID() {
		assert(this.valueType == ValueType.Boolean);
		return (Boolean) this.valueID;
	}

	public ObjectReferenceAndTypeManager getLinkedAttributeValueID() {
		assert(this.valueType == ValueType.LinkedAttribute);
		return (ObjectReferenceAndTypeManager) this.valueID;
	}

	/**
	 * A null formatter falls back to the repository's canonical string with NUL characters swapped
	 * for spaces. Null values print as "null": an Enumeration with no literal gives
	 * "Enumeration:null", and a Boolean true gives "Boolean:true".
	 */
	public String getUniqueStringRepresentation(final IUIDFormatter uidFormatter_) {
		IUIDFormatter uidFormatter = uidFormatter_;
		if(uidFormatter == null ) {
			uidFormatter = new IUIDFormatter() {

				@Override
				public String serializeUID(final IRepositoryObjectReference objRef, final IRepositoryTypeManagerRO typeManager) {
					// replace NUL characters of the canonical string with spaces
					return RepositoryReferences.createCanonicalString(objRef).replaceAll(Character.toString('\0')," ");
				}
			};
		}

		String valueAsString = null;

		if (this.valueType == ValueType.Enumeration) {
			valueAsString = (getEnumerationValueID() != null ? getEnumerationValueID() : "null");
		} else if (this.valueType == ValueType.Boolean) {
			valueAsString = (getBooleanValueID() != null ? Boolean.toString(getBooleanValueID().booleanValue()) : "null");
		} else if (this.valueType == ValueType.LinkedAttribute) {
			if (getLinkedAttributeValueID() != null) {
				valueAsString = uidFormatter.serializeUID(getLinkedAttributeValueID().getObjectReference(), getLinkedAttributeValueID().getTypeManager());
				// A formatter that returns null is logged and then rendered like a missing linked
				// value, as "LinkedAttribute:null".
				if(valueAsString == null ) {
					LOGGER.error("Could not create a unique string representation of the Cockpit value reference.");
					valueAsString  = "null";
				}
			} else {
				valueAsString = "null";
			}
		}

		return this.valueType.toString() + ":" + valueAsString;
	}

	/**
	 * Pairs the linked object with the type manager handed to the formatter; the type manager
	 * plays no part in equality or hashing.
	 */
	public static final class ObjectReferenceAndTypeManager {
		private final IRepositoryObjectReference objectReference;
		private final IRepositoryTypeManagerRO typeManager;

		public ObjectReferenceAndTypeManager(final IRepositoryObjectReference objectReference, final IRepositoryTypeManagerRO typeManager) {
			super();
			this.objectReference = objectReference;
			this.typeManager = typeManager;
		}

		protected IRepositoryObjectReference getObjectReference() {
			return this.objectReference;
		}

		protected IRepositoryTypeManagerRO getTypeManager() {
			return this.typeManager;
		}
	}

	public static final IHasher_<CockpitValueReference> REFERENCES_EQUAL_VALUES_HASHER = new IHasher_<CockpitValueReference>() {

		@Override
		public boolean isEqual(final CockpitValueReference object1, final CockpitValueReference object2) {

			// Different kinds are never equal. Within a kind, two null values are equal and a null
			// never equals a non-null value.
			if (object1.valueType == ValueType.Enumeration && object2.valueType == ValueType.Enumeration) {
				if (object1.getEnumerationValueID() != null) {
					return object1.getEnumerationValueID().equals( object2.getEnumerationValueID() );
				} else {
					if (object2.getEnumerationValueID() == null) {
						return true;
					}
					return false;
				}

			} else if (object1.valueType == ValueType.Boolean && object2.valueType == ValueType.Boolean) {
				if (object1.getBooleanValueID() != null) {
					return object1.getBooleanValueID().equals( object2.getBooleanValueID() );
				} else {
					if (object2.getBooleanValueID() == null) {
						return true;
					}
					return false;
				}

			} else if (object1.valueType == ValueType.LinkedAttribute && object2.valueType == ValueType.LinkedAttribute) {
				if (object1.getLinkedAttributeValueID() != null) {
					if (object2.getLinkedAttributeValueID() == null) {
						return false;
					}
					// Only the object references are compared, through the repository hasher, so
					// the same object with different type managers counts as equal.
					return IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.isEqual(object1.getLinkedAttributeValueID().getObjectReference(), object2.getLinkedAttributeValueID().getObjectReference());
				} else {
					if (object2.getLinkedAttributeValueID() == null) {
						return true;
					}
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public int getHashCode(final CockpitValueReference object) {
			// Mirrors isEqual: the ordinal separates the kinds, a null value adds 0, and linked
			// values hash only the object reference. For example, a null Enumeration hashes to 0
			// and a null Boolean to 1.
			int hashCode = object.valueType.ordinal();

			if (object.valueType == ValueType.Enumeration) {
				hashCode += 31 * (object.getEnumerationValueID() != null ? object.getEnumerationValueID().hashCode() : 0);
			} else if (object.valueType == ValueType.Boolean) {
				hashCode += 31 * (object.getBooleanValueID() != null ? object.getBooleanValueID().hashCode() : 0);
			} else if (object.valueType == ValueType.LinkedAttribute) {
				hashCode += 31 * (object.getLinkedAttributeValueID() != null ? IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.getHashCode(object.getLinkedAttributeValueID().getObjectReference()) : 0);
			}
			return hashCode;
		}
	};

}
