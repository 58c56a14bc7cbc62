/*
 * Defines the singleton data type for a 32 bit Integer, with a single preset that requires a value
 * and allows the full range. No checkValue override narrows that range. Values are stored as
 * decimal strings and parsed back after trimming.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

/**
 * A 32 bit integer.
 */
public final class RDTInteger32Bit extends AbstractRepositoryDataType<Integer> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("integer32bit"));

	private static final RDTInteger32Bit INSTANCE = new RDTInteger32Bit();

	public static RDTInteger32Bit getInstance() {
		return INSTANCE;
	}

	private RDTInteger32Bit() {
		super(DATA_TYPE_ID);
	}


	public static class Parameters extends SetParameters {

		public static final Parameters PARAMETERS__IS_SET_ALWAYS__FULL_RANGE = new Parameters(true);

		public Parameters(final boolean setAlways) {
			super(setAlways);
		}
	}

	@Override
	protected String convertValueToString(final Integer value) {
		return value.toString();
	}

	@Override
	protected Integer convertStringToValue(final String string) {
		// Text outside the int range, such as "2147483648", or text that is not a decimal number
		// makes Integer.valueOf throw NumberFormatException. A leading '+' or '-' is accepted.
		return Integer.valueOf(string.trim());
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
