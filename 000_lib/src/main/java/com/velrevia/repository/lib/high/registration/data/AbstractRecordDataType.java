package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

/**
 * A structured codec data type of records (R): a fixed series of roles, each a property or a
 * list of children, read and written by index.
 */
public abstract class AbstractRecordDataType<R> extends AbstractStructuredDataType {

	public static final int MANDATORY = 0;
	public static final int OPTIONAL = 1;
	public static final int CHILDREN = 2;

	private final IKey[] roles;

	/**
	 * @param kinds per role MANDATORY or OPTIONAL for a property, CHILDREN for a list
	 */
	protected AbstractRecordDataType(final String[] roleNames, final IDataType[] dataTypes, final int[] kinds) {
		this.roles = new IKey[roleNames.length];
		for (int i = 0; i < roleNames.length; i++) {
			this.roles[i] = Key.getCanonicalKeyInstance(roleNames[i]);
			if (kinds[i] == CHILDREN) {
				addChildType(this.roles[i], dataTypes[i], PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
			} else {
				addPropertyType(this.roles[i], dataTypes[i], kinds[i] == OPTIONAL ? PropertyOrChildrenConstraint.OPTIONAL_NULLABLE : PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
			}
		}
	}

	/**
	 * The value of the role with the index: the property, or an IList_ of the children.
	 */
	protected abstract Object getValue(R record, int index);

	/**
	 * @param values per role the property (null if absent) or an IList_ of the children
	 * @throws RuntimeException if the values make no record
	 */
	protected abstract R createRecord(Object[] values);

	private int indexOf(final IKey role) {
		for (int i = 0; i < this.roles.length; i++) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, this.roles[i])) {
				return i;
			}
		}
		throw new IllegalArgumentException();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getProperty(final Object data, final IKey role) {
		return getValue((R) data, indexOf(role));
	}

	@SuppressWarnings("unchecked")
	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		return (IList_<? extends Object>) getValue((R) data, indexOf(role));
	}

	@Override
	public boolean isSet(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new AbstractStructuredDataFactory() {
			private final Object[] values = new Object[AbstractRecordDataType.this.roles.length];

			@Override
			public void setFlag(final IKey role) {
				throw new IllegalArgumentException();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
				final int index = indexOf(role);
				if (getSubDataType(role).isChild()) {
					if (this.values[index] == null) {
						this.values[index] = new ArrayList_<Object>();
					}
					((IListRW_<Object>) this.values[index]).add(propertyOrChild);
				} else {
					this.values[index] = propertyOrChild;
				}
			}

			@Override
			public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
				return false;
			}

			@Override
			public Object createDataElement() throws EXDataCreationFailed {
				for (int i = 0; i < this.values.length; i++) {
					if (this.values[i] == null && getSubDataType(AbstractRecordDataType.this.roles[i]).isChild()) {
						this.values[i] = new ArrayList_<Object>();
					}
				}
				try {
					return createRecord(this.values);
				} catch (final RuntimeException e) {
					throw new EXDataCreationFailed(e);
				}
			}
		};
	}
}
