/*
 * Codec data type that stores a property type ID as its canonical string and rebuilds the ID with
 * RepositoryPropertyTypeID.createFromCanonicalString. Null passes through unchanged in both
 * directions. One shared instance comes from the synchronized getInstance.
 */
package com.velrevia.repository.interFace.declaration.type.property;

import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * Codec data type of property type IDs, written as their canonical strings.
 */
public class DTRepositoryPropertyTypeID extends DTString {

	/**
	 * Created on the first getInstance call. Synchronization keeps concurrent first calls from
	 * building two instances.
	 */
	private static DTRepositoryPropertyTypeID instance = null;

	public static synchronized DTRepositoryPropertyTypeID getInstance() {
		if (instance == null) {
			instance = new DTRepositoryPropertyTypeID();
		}
		return instance;
	}

	private DTRepositoryPropertyTypeID() {
	}

	@Override
	protected String convertDataToTypedData(final Object data) {
		return data == null ? null : ((IRepositoryPropertyTypeID) data).toCanonicalString();
	}

	@Override
	protected Object convertTypedDataToData(final String typedData) {
		return typedData == null ? null : RepositoryPropertyTypeID.createFromCanonicalString(typedData);
	}
}
