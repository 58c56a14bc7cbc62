/*
 * Describes a structured data type for a map from IRepositoryObjectTypeID to
 * IRepositoryObjectReference, stored as entry children that are each handled by the map-entry data
 * type. getChildren exposes the map's entries under the single "entries" role, and the inner
 * DataFactory rebuilds a map by adding each loaded entry. The constructor fetches the map-entry
 * type with the same type manager, so both types are tied to one type manager.
 */
package com.velrevia.cockpit.reqifadapter;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

public class DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference extends AbstractRepositoryStructuredDataType {

	private static final IKey ROLE_ENTRIES = Key.getCanonicalKeyInstance( "entries"); //$NON-NLS-1$

	private static final IRepositoryRelatedDataTypeSingletonFactory<DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference> INSTANCE_FACTORY = new IRepositoryRelatedDataTypeSingletonFactory<DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference>() {
		@Override
		public DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference createInstance( final IRepositoryTypeManagerRO key) {
			return new DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference(key);
		}
	};

	/**
	 * Synchronized, so lookups through RepositoryRelatedDataTypes for this class run one at a
	 * time; construction happens only via INSTANCE_FACTORY.
	 */
	public static synchronized DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference getInstance( final IRepositoryTypeManagerRO typeManager) {
		return RepositoryRelatedDataTypes.getInstance( DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference.class, typeManager, DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference.INSTANCE_FACTORY);
	}

	private DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference( final IRepositoryTypeManagerRO repositoryTypeManager) {
		super( DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference.class, repositoryTypeManager);

		final DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference dtMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference = DTMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.getInstance( repositoryTypeManager);

		// Entries are declared as children, not properties, which is why this type answers
		// getChildren and rejects getProperty.
		this.addChildType( DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_ENTRIES, dtMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);

		// Registers this type at the entry type's listener manager, the same way the entry type
		// registers at the reference type's.
		this.registerAtNeededResource( dtMapEntry_IRepositoryObjectTypeID_IRepositoryObjectReference.getListenerManager(), this);
	}

	/**
	 * For "entries", data is cast to IMap_; if it also implements IList_ it is returned as is,
	 * otherwise its contents are copied into a new ArrayList_. Callers may therefore get either
	 * the map itself or a separate list.
	 */
	@Override
	public IList_<? extends Object> getChildren( final Object data, final IKey role) {
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual( role, DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_ENTRIES)) {
			final IMap_<IRepositoryObjectTypeID, IRepositoryObjectReference> typedData = (IMap_<IRepositoryObjectTypeID, IRepositoryObjectReference>) data;
			if (typedData instanceof IList_) {
				return (IList_<? extends Object>) typedData;
			} else {
				return new ArrayList_<Object>(typedData);
			}
		}
		throw new IllegalArgumentException();
	}

	/**
	 * This type has no properties, so every property query is rejected.
	 */
	@Override
	public Object getProperty( final Object data, final IKey role) {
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

	private class DataFactory extends AbstractStructuredDataFactory {

		/**
		 * Keys are hashed and compared with IS_EQUAL_OBJECT_TYPE_ID_HASHER, so two distinct
		 * type-ID objects count as one key when that hasher calls them equal.
		 */
		private final HashMap_<IRepositoryObjectTypeID, IRepositoryObjectReference> map = new HashMap_<IRepositoryObjectTypeID, IRepositoryObjectReference>( IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);

		private DataFactory() {
			// do nothing
		}

		@Override
		public void addPropertyOrChild( final IKey role, final Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual( role, DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference.ROLE_ENTRIES)) {
				// Each child is cast to an IEntry_, as built by the map-entry type's factory, and
				// added whole to the map.
				this.map.add( (IEntry_<IRepositoryObjectTypeID, IRepositoryObjectReference>) propertyOrChild);
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public void setFlag( final IKey role) {
			throw new IllegalArgumentException();
		}

		/**
		 * Returns the factory's own map rather than a copy, so entries added after this call show
		 * up in the returned element.
		 */
		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			return this.map;
		}

		/**
		 * Always false, so no loading error on an entry is marked to be ignored.
		 */
		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore( final IKey role, final EXDataLoadingException exception) {
			return false;
		}

	}
}
