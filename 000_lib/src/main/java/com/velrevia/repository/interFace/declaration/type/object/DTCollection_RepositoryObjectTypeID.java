/*
 * Codec data type that writes a collection of object type IDs as repeated children under one role
 * and reads them back as a list. Writing goes through getChildren, which puts the collection into
 * a new ArrayList_, and DTRepositoryObjectTypeID encodes each element. Reading uses a new
 * DataFactory for each structure; it gathers the children in arrival order and returns its list as
 * the data element. The type has no properties or flags, so those accessors and setFlag throw
 * IllegalArgumentException.
 */
package com.velrevia.repository.interFace.declaration.type.object;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

/**
 * Codec data type of collections (ICollection_) of object type IDs; read back as a list.
 */
public class DTCollection_RepositoryObjectTypeID extends AbstractStructuredDataType {

	private static final IKey ROLE_OBJECT_TYPE_IDS = Key.getCanonicalKeyInstance("objecttypeids"); //$NON-NLS-1$

	/**
	 * Lazily created singleton. getInstance is synchronized, so concurrent first calls build only
	 * one instance.
	 */
	private static DTCollection_RepositoryObjectTypeID instance = null;

	public static synchronized DTCollection_RepositoryObjectTypeID getInstance() {
		if (instance == null) {
			instance = new DTCollection_RepositoryObjectTypeID();
		}
		return instance;
	}

	private DTCollection_RepositoryObjectTypeID() {
		addChildType(ROLE_OBJECT_TYPE_IDS, DTRepositoryObjectTypeID.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
	}

	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		// Any role other than the IDs role is refused. Wrapping the data in a new ArrayList_ gives
		// the codec an IList_ whatever kind of collection came in.
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_IDS)) {
			@SuppressWarnings("unchecked")
			final ICollection_<IRepositoryObjectTypeID> collection = (ICollection_<IRepositoryObjectTypeID>) data;
			return new ArrayList_<IRepositoryObjectTypeID>(collection);
		}
		throw new IllegalArgumentException();
	}

	@Override
	public Object getProperty(final Object data, final IKey role) {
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
		 * Collects the decoded IDs in order. createStructuredDataFactory builds a new factory on
		 * every call, so lists are never shared between decoded structures.
		 */
		private final IListRW_<IRepositoryObjectTypeID> objectTypeIDs = new ArrayList_<IRepositoryObjectTypeID>();

		@Override
		public void setFlag(final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_IDS)) {
				this.objectTypeIDs.add((IRepositoryObjectTypeID) propertyOrChild);
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			// Returns false for every role and exception, so no erroneous child is ignored.
			return false;
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			// Hands out this factory's own list as the decoded collection.
			return this.objectTypeIDs;
		}
	}
}
