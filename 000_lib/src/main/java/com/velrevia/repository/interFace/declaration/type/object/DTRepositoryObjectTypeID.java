/*
 * Codec data type that stores an object type ID as its canonical string and rebuilds the ID with
 * RepositoryObjectTypeID.createFromCanonicalString. Null passes through unchanged in both
 * directions. One shared instance comes from the synchronized getInstance.
 */
package com.velrevia.repository.interFace.declaration.type.object;

import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

/**
 * Codec data type of object type IDs, written as their canonical strings.
 */
public class DTRepositoryObjectTypeID extends DTString {

	private static DTRepositoryObjectTypeID instance = null;

	public static synchronized DTRepositoryObjectTypeID getInstance() {
		if (instance == null) {
			instance = new DTRepositoryObjectTypeID();
		}
		return instance;
	}

	/**
	 * The constructor is private, so getInstance is the only way to obtain an instance.
	 */
	private DTRepositoryObjectTypeID() {
	}

	@Override
	protected String convertDataToTypedData(final Object data) {
		return data == null ? null : ((IRepositoryObjectTypeID) data).toCanonicalString();
	}

	@Override
	protected Object convertTypedDataToData(final String typedData) {
		return typedData == null ? null : RepositoryObjectTypeID.createFromCanonicalString(typedData);
	}
}
