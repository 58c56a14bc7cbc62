/*
 * Codec data type that writes a collection of object references as repeated children of one role,
 * each child encoded by DTRepositoryObjectReference, and reads them back as a list. getInstance
 * obtains the instance for a type manager from RepositoryRelatedDataTypes through
 * INSTANCE_FACTORY. Writing goes through getChildren, which copies the collection into a list.
 * Reading uses a new DataFactory for each data element; it gathers the decoded references in
 * arrival order and createDataElement returns that list. The type has no properties or flags, so
 * every other accessor throws.
 */
package com.velrevia.repository.interFace.data.object;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

/**
 * Codec data type of collections (ICollection_) of object references; read back as a list.
 */
public class DTCollection_RepositoryObjectReference extends AbstractRepositoryStructuredDataType {

	private static final IKey ROLE_OBJECT_REFERENCES = Key.getCanonicalKeyInstance("objectreferences"); //$NON-NLS-1$

	/**
	 * Builds an instance for the type manager passed as key;
	 * RepositoryRelatedDataTypes.getInstance decides when this is called.
	 */
	private static final IRepositoryRelatedDataTypeSingletonFactory<DTCollection_RepositoryObjectReference> INSTANCE_FACTORY = new IRepositoryRelatedDataTypeSingletonFactory<DTCollection_RepositoryObjectReference>() {
		@Override
		public DTCollection_RepositoryObjectReference createInstance(final IRepositoryTypeManagerRO key) {
			return new DTCollection_RepositoryObjectReference(key);
		}
	};

	public static synchronized DTCollection_RepositoryObjectReference getInstance(final IRepositoryTypeManagerRO typeManager) {
		return RepositoryRelatedDataTypes.getInstance(DTCollection_RepositoryObjectReference.class, typeManager, INSTANCE_FACTORY);
	}

	private DTCollection_RepositoryObjectReference(final IRepositoryTypeManagerRO typeManager) {
		super(DTCollection_RepositoryObjectReference.class, typeManager);
		// The element type is taken for the same type manager, so each reference is encoded
		// against the same set of object types as this collection.
		final DTRepositoryObjectReference dtRepositoryObjectReference = DTRepositoryObjectReference.getInstance(typeManager);
		addChildType(ROLE_OBJECT_REFERENCES, dtRepositoryObjectReference, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		// Registers this type with the listener manager of the element type it is built from.
		registerAtNeededResource(dtRepositoryObjectReference.getListenerManager(), this);
	}

	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_REFERENCES)) {
			@SuppressWarnings("unchecked")
			final ICollection_<IRepositoryObjectReference> collection = (ICollection_<IRepositoryObjectReference>) data;
			// The collection is copied into a new ArrayList_, so the list handed to the codec
			// follows the collection's iteration order. Changing the list afterwards does not
			// touch the caller's collection.
			return new ArrayList_<IRepositoryObjectReference>(collection);
		}
		// Any role other than the object references role is rejected.
		throw new IllegalArgumentException();
	}

	@Override
	public Object getProperty(final Object data, final IKey role) {
		// The type declares no properties, so property access fails for every role.
		throw new IllegalArgumentException();
	}

	@Override
	public boolean isSet(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}

	private class DataFactory extends AbstractStructuredDataFactory {

		/**
		 * Each read gets its own factory through createStructuredDataFactory, so this list is
		 * never shared between two decoded collections.
		 */
		private final IListRW_<IRepositoryObjectReference> objectReferences = new ArrayList_<IRepositoryObjectReference>();

		@Override
		public void setFlag(final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_REFERENCES)) {
				// The cast fails with ClassCastException if the child decoded for this role is not
				// an object reference.
				this.objectReferences.add((IRepositoryObjectReference) propertyOrChild);
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			// No failed child is ever reported as ignorable, so a load error in one reference is
			// never skipped here.
			return false;
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			// Returns the gathered list itself, in child order, and it is empty when no child
			// arrived. The collection read back is therefore always a list, whatever kind of
			// collection was written.
			return this.objectReferences;
		}
	}
}
