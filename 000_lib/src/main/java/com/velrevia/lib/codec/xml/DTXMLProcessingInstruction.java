/*
 * Maps XMLProcessingInstruction objects to and from structured data with two string properties,
 * target and data. Target is declared mandatory and data optional and nullable, so when writing,
 * the base class leaves out the data role whenever getProperty returns null for it. Reading goes
 * through a factory that collects the properties by role and builds the instruction in
 * createDataElement, which fails if no target arrived.
 */
package com.velrevia.lib.codec.xml;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.IList_;

/**
 * Structured data type for an XML processing instruction: its target and its data.
 */
public class DTXMLProcessingInstruction extends AbstractStructuredDataType {

	public static final IKey ROLE_TARGET = Key.getCanonicalKeyInstance("target"); //$NON-NLS-1$
	public static final IKey ROLE_DATA = Key.getCanonicalKeyInstance("data"); //$NON-NLS-1$

	private static DTXMLProcessingInstruction instance = null;

	public static synchronized DTXMLProcessingInstruction getInstance() {
		if (instance == null) {
			instance = new DTXMLProcessingInstruction();
		}
		return instance;
	}

	/**
	 * The order of declaration fixes the order of writing, so target always comes before data.
	 */
	private DTXMLProcessingInstruction() {
		addPropertyType(ROLE_TARGET, DTString.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_DATA, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
	}

	public boolean isSet(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	/**
	 * Roles are compared with IS_EQUAL_IKEY_HASHER, the same equality the base class's role map
	 * uses. Any other role throws IllegalArgumentException.
	 */
	public Object getProperty(Object data, IKey role) {
		final XMLProcessingInstruction processingInstruction = (XMLProcessingInstruction) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_TARGET)) {
			return processingInstruction.getTarget();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_DATA)) {
			return processingInstruction.getData();
		}
		throw new IllegalArgumentException();
	}

	public IList_<? extends Object> getChildren(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new AbstractStructuredDataFactory() {

			// Each stays null until addPropertyOrChild receives its role. A second value for the
			// same role replaces the first.
			private String target;
			private String data;

			public void setFlag(IKey role) {
				throw new IllegalArgumentException();
			}

			public void addPropertyOrChild(IKey role, Object propertyOrChild) {
				if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_TARGET)) {
					target = (String) propertyOrChild;
				} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_DATA)) {
					data = (String) propertyOrChild;
				} else {
					throw new IllegalArgumentException();
				}
			}

			// A missing target ends in EXDataCreationFailed, while a missing data value simply
			// stays null in the new instruction.
			public Object createDataElement() throws EXDataCreationFailed {
				if (target == null) {
					throw new EXDataCreationFailed(new IllegalArgumentException("processing instruction without target")); //$NON-NLS-1$
				}
				return new XMLProcessingInstruction(target, data);
			}

			public boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception) {
				return false;
			}
		};
	}
}
