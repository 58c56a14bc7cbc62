/*
 * Defines the singleton data type of yes/no values, held as Boolean and written by codecs as
 * "true" or "false". Parsing trims the text and accepts only those two words, and the registration
 * hands out the one instance.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

/**
 * Yes or no.
 */
public final class RDTBoolean extends AbstractRepositoryDataType<Boolean> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("boolean"));

	/**
	 * Must stay below DATA_TYPE_ID: static fields are set in order, and the constructor passes
	 * DATA_TYPE_ID to the superclass, whose not-null check would fail if it were still null.
	 */
	private static final RDTBoolean INSTANCE = new RDTBoolean();

	public static RDTBoolean getInstance() {
		return INSTANCE;
	}

	private RDTBoolean() {
		super(DATA_TYPE_ID);
	}


	public static class Parameters extends SetParameters {

		public static final Parameters PARAMETERS__IS_SET_ALWAYS__FULL_RANGE = new Parameters(true);

		public Parameters(final boolean setAlways) {
			super(setAlways);
		}
	}

	@Override
	protected String convertValueToString(final Boolean value) {
		return value.toString();
	}

	@Override
	protected Boolean convertStringToValue(final String string) {
		// Case-sensitive after trimming: " true " gives TRUE, but "True" or "1" throws, and
		// convertTextToData passes that IllegalArgumentException on unchanged.
		if ("true".equals(string.trim())) {
			return Boolean.TRUE;
		}
		if ("false".equals(string.trim())) {
			return Boolean.FALSE;
		}
		throw new IllegalArgumentException(string);
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
