/*
 * Codec data type for an object reference, with two mandatory properties: the object type ID and
 * the object ID. The data type of the object ID depends on the object type, because it is the
 * property set sample type of that type's ID attribute set. When writing,
 * getDataTypeOfPropertyOrChildren takes the type from the reference itself. When reading,
 * DataFactory uses the type ID it has already received, so the type ID has to arrive before the
 * object ID. A null or unknown type falls back to the root object type, and getInstance gives the
 * instance per type manager through RepositoryRelatedDataTypes.
 */
package com.velrevia.repository.interFace.data.object;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.data.attributeset.DTRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.object.DTRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

/**
 * Codec data type of object references: the object type ID, then the object ID, whose
 * properties are those of the ID attribute set of that type.
 */
public class DTRepositoryObjectReference extends AbstractRepositoryStructuredDataType {

	private static final IKey ROLE_OBJECT_TYPE_ID = Key.getCanonicalKeyInstance("objecttypeid"); //$NON-NLS-1$
	private static final IKey ROLE_OBJECT_ID = Key.getCanonicalKeyInstance("objectid"); //$NON-NLS-1$

	/**
	 * Builds an instance for the type manager passed as key, when
	 * RepositoryRelatedDataTypes.getInstance calls for one.
	 */
	private static final IRepositoryRelatedDataTypeSingletonFactory<DTRepositoryObjectReference> INSTANCE_FACTORY = new IRepositoryRelatedDataTypeSingletonFactory<DTRepositoryObjectReference>() {
		@Override
		public DTRepositoryObjectReference createInstance(final IRepositoryTypeManagerRO key) {
			return new DTRepositoryObjectReference(key);
		}
	};

	public static synchronized DTRepositoryObjectReference getInstance(final IRepositoryTypeManagerRO typeManager) {
		return RepositoryRelatedDataTypes.getInstance(DTRepositoryObjectReference.class, typeManager, INSTANCE_FACTORY);
	}

	private DTRepositoryObjectReference(final IRepositoryTypeManagerRO typeManager) {
		super(DTRepositoryObjectReference.class, typeManager);
		addPropertyType(ROLE_OBJECT_TYPE_ID, DTRepositoryObjectTypeID.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		// the data type of the object ID is the one of the type read before it
		addPropertyType(ROLE_OBJECT_ID, getObjectIDDataType(null), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
	}

	/**
	 * That of the ID attribute set of the type; of the root object type if the type is unknown.
	 */
	private IDataType getObjectIDDataType(final IRepositoryObjectTypeID objectTypeID) {
		// A null ID skips the lookup, and findObjectType can also return null for an ID this type
		// manager does not know. Both cases use the root object type of the root module, as
		// happens during construction, where null is passed.
		IRepositoryObjectType objectType = objectTypeID == null ? null : getRepositoryTypeManager().findObjectType(objectTypeID);
		if (objectType == null) {
			objectType = getRepositoryTypeManager().getRootModuleType().getRootObjectType();
		}
		// The result is the property set sample type of the chosen type's ID attribute set.
		return DTRepositoryPropertySetSample.getInstance(objectType.getIDAttributeSetType(), false);
	}

	@Override
	public IDataType getDataTypeOfPropertyOrChildren(final Object data, final IKey role) {
		// On writing, when the data is known, the object ID's type follows the reference's own
		// object type. With null data or other roles, the type registered in the constructor is
		// used.
		if (data != null && IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_ID)) {
			return getObjectIDDataType(((IRepositoryObjectReference) data).getObjectTypeID());
		}
		return super.getDataTypeOfPropertyOrChildren(data, role);
	}

	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public Object getProperty(final Object data, final IKey role) {
		// Assumes the data is an IRepositoryObjectReference; anything else throws
		// ClassCastException.
		final IRepositoryObjectReference reference = (IRepositoryObjectReference) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_ID)) {
			return reference.getObjectTypeID();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_ID)) {
			return reference.getObjectID();
		}
		throw new IllegalArgumentException();
	}

	@Override
	public boolean isSet(final Object data, final IKey role) {
		// getChildren and isSet are not supported for any role and throw IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}

	private class DataFactory extends AbstractStructuredDataFactory {

		/**
		 * Both fields stay null until their role arrives through addPropertyOrChild.
		 */
		private IRepositoryObjectTypeID objectTypeID;
		private IRepositoryPropertySetSample objectID;

		@Override
		public IDataType getDataTypeOfPropertyOrChildren(final IKey role) {
			// Chooses the object ID's data type from the type ID received so far. If the object ID
			// arrived before any type ID, objectTypeID would still be null and the root object
			// type's ID set would be used instead.
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_ID)) {
				return getObjectIDDataType(this.objectTypeID);
			}
			return super.getDataTypeOfPropertyOrChildren(role);
		}

		@Override
		public void setFlag(final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_ID)) {
				this.objectTypeID = (IRepositoryObjectTypeID) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_ID)) {
				this.objectID = (IRepositoryPropertySetSample) propertyOrChild;
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			return false;
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			// Both parts are required, so a missing one fails creation with EXDataCreationFailed,
			// wrapping an IllegalArgumentException, instead of yielding a partial reference.
			if (this.objectTypeID == null || this.objectID == null) {
				throw new EXDataCreationFailed(new IllegalArgumentException("object reference without object type or object ID")); //$NON-NLS-1$
			}
			return new RepositoryObjectReference(this.objectTypeID, this.objectID);
		}
	}
}
