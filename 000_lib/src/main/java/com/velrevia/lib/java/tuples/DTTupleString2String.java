/*
 * Describes Tuple<String, String> as structured data with two optional, nullable string
 * properties, one per role. Reading goes through getProperty, which picks a component by comparing
 * the role with the two stored keys. Building goes through the factory, which collects the two
 * strings and then creates the tuple. Any other role, and any flag or child, is refused with
 * IllegalArgumentException.
 */
package com.velrevia.lib.java.tuples;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.IList_;

/**
 * Structured data type for a tuple of two strings, each a property under the role given.
 */
public class DTTupleString2String extends AbstractStructuredDataType {

	private final IKey roleT1;
	private final IKey roleT2;

	public DTTupleString2String(String roleT1, String roleT2) {
		this.roleT1 = Key.getCanonicalKeyInstance(roleT1);
		this.roleT2 = Key.getCanonicalKeyInstance(roleT2);
		// Both properties may be missing or null, so a tuple built here can hold null components.
		addPropertyType(this.roleT1, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
		addPropertyType(this.roleT2, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
	}

	public boolean isSet(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public Object getProperty(Object data, IKey role) {
		// data must be a Tuple, or the cast throws ClassCastException.
		@SuppressWarnings("unchecked")
		final Tuple<String, String> tuple = (Tuple<String, String>) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, roleT1)) {
			return tuple.getT1();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, roleT2)) {
			return tuple.getT2();
		}
		throw new IllegalArgumentException();
	}

	public IList_<? extends Object> getChildren(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new AbstractStructuredDataFactory() {

			// Both fields start as null, so a role that is never added leaves its component null,
			// and adding a role again replaces the earlier string.
			private String t1;
			private String t2;

			public void setFlag(IKey role) {
				throw new IllegalArgumentException();
			}

			public void addPropertyOrChild(IKey role, Object propertyOrChild) {
				if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, roleT1)) {
					t1 = (String) propertyOrChild;
				} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, roleT2)) {
					t2 = (String) propertyOrChild;
				} else {
					throw new IllegalArgumentException();
				}
			}

			public Object createDataElement() throws EXDataCreationFailed {
				// Can be called at any point and uses whatever strings have been added so far.
				return new Tuple<String, String>(t1, t2);
			}

			public boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception) {
				return false;
			}
		};
	}
}
