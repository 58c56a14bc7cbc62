/*
 * Describes a two-role structured data type for a single map entry whose key is an
 * IRepositoryObjectTypeID and whose value is an IRepositoryObjectReference, so such entries can be
 * read and built through the generic codec. The constructor declares both roles as mandatory
 * non-null properties. getProperty reads them back from an IEntry_, while the inner DataFactory
 * collects them one role at a time and wraps them in an entry. Callers obtain instances through
 * getInstance with a type manager, because the constructor is private.
 */
package com.velrevia.cockpit.reqifadapter;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.declaration.type.object.DTRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

public class DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference extends AbstractRepositoryStructuredDataType {

	private static final IKey ROLE_KEY = Key.getCanonicalKeyInstance( "key"); //$NON-NLS-1$

	private static final IKey ROLE_VALUE = Key.getCanonicalKeyInstance( "value"); //$NON-NLS-1$

	/**
	 * Handed to RepositoryRelatedDataTypes so it can build an instance for a given type manager;
	 * the private constructor is reached only through this factory.
	 */
	private static final IRepositoryRelatedDataTypeSingletonFactory<DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference> INSTANCE_FACTORY = new IRepositoryRelatedDataTypeSingletonFactory<DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference>() {
		@Override
		public DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference createInstance( final IRepositoryTypeManagerRO key) {
			return new DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference(key);
		}
	};

	/**
	 * Synchronized, so concurrent callers reach RepositoryRelatedDataTypes for this class one at a
	 * time.
	 */
	public static synchronized DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference getInstance( final IRepositoryTypeManagerRO typeManager) {
		return RepositoryRelatedDataTypes.getInstance( DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.class, typeManager, DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.INSTANCE_FACTORY);
	}

	private DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference( final IRepositoryTypeManagerRO repositoryTypeManager) {
		super( DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.class, repositoryTypeManager);

		// The type-ID data type is obtained without the type manager, unlike the reference data
		// type on the next line.
		final DTRepositoryObjectTypeID dtRepositoryObjectTypeID = DTRepositoryObjectTypeID.getInstance();

		final DTRepositoryObjectReference dtRepositoryObjectReference = DTRepositoryObjectReference.getInstance( repositoryTypeManager);

		this.addPropertyType( DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_KEY, dtRepositoryObjectTypeID, PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);

		this.addPropertyType( DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_VALUE, dtRepositoryObjectReference, PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);

		// Registers this type at the listener manager of the reference data type it was just built
		// from.
		this.registerAtNeededResource( dtRepositoryObjectReference.getListenerManager(), this);
	}

	/**
	 * No child roles are declared, so every role is rejected.
	 */
	@Override
	public IList_<? extends Object> getChildren( final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	/**
	 * Roles are matched with IS_EQUAL_IKEY_HASHER rather than by identity, and data must be an
	 * IEntry_ or the cast fails. For example, role "value" returns the entry's getValue(), while
	 * any role other than "key" or "value" ends in IllegalArgumentException.
	 */
	@Override
	public Object getProperty( final Object data, final IKey role) {
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual( role, DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_KEY)) {
			final IEntry_<? extends IRepositoryObjectTypeID, ? extends IRepositoryObjectReference> typedData = (IEntry_<? extends IRepositoryObjectTypeID, ? extends IRepositoryObjectReference>) data;
			return typedData.getKey();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual( role, DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_VALUE)) {
			final IEntry_<? extends IRepositoryObjectTypeID, ? extends IRepositoryObjectReference> typedData = (IEntry_<? extends IRepositoryObjectTypeID, ? extends IRepositoryObjectReference>) data;
			return typedData.getValue();
		}

		throw new IllegalArgumentException();
	}

	@Override
	public boolean isSet( final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}

	/**
	 * Collects key and value during loading; both stay null until their role is added, and a
	 * second add for the same role overwrites the first.
	 */
	private class DataFactory extends AbstractStructuredDataFactory {

		private IRepositoryObjectTypeID key;

		private IRepositoryObjectReference value;

		private DataFactory() {
			// do nothing
		}

		@Override
		public void addPropertyOrChild( final IKey role, final Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual( role, DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_KEY)) {
				this.key = (IRepositoryObjectTypeID) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual( role, DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_VALUE)) {
				this.value = (IRepositoryObjectReference) propertyOrChild;
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public void setFlag( final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			// The returned entry reads the factory's fields on every call instead of copying them,
			// so a property added after this call changes what the entry reports.
			return new IEntry_<IRepositoryObjectTypeID, IRepositoryObjectReference>() {
				@Override
				public IRepositoryObjectTypeID getKey() {
					return DataFactory.this.key;
				}

				@Override
				public IRepositoryObjectReference getValue() {
					return DataFactory.this.value;
				}
			};
		}

		/**
		 * Returns false for every role and exception, so no failing property is marked to be
		 * ignored.
		 */
		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore( final IKey role, final EXDataLoadingException exception) {
			return false;
		}

	}
}
