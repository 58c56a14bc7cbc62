/*
 * Defines the singleton data type for a 64 bit counter held as a Long. checkValue rejects values
 * below zero. Values are written as their decimal string and read back after trimming whitespace.
 * The nested Registration subclass hands the single instance to the base class.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

/**
 * A 64 bit counter, never negative.
 */
public final class RDTCounter64Bit extends AbstractRepositoryDataType<Long> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("counter64bit"));

	/**
	 * Created when the class loads; getInstance and the registration both hand out this one
	 * object, and the private constructor keeps other classes from making another.
	 */
	private static final RDTCounter64Bit INSTANCE = new RDTCounter64Bit();

	public static RDTCounter64Bit getInstance() {
		return INSTANCE;
	}

	private RDTCounter64Bit() {
		super(DATA_TYPE_ID);
	}

	@Override
	protected void checkValue(final Long value, final IRepositoryDataTypeParameters parameters) throws EXValueInvalid {
		// Zero passes, and -1 fails with the message "negative counter: -1". A null value would
		// throw NullPointerException on unboxing rather than EXValueInvalid.
		if (value.longValue() < 0) {
			throw new EXValueInvalid("negative counter: " + value);
		}
	}


	public static class Parameters extends SetParameters {

		public static final Parameters PARAMETERS__IS_SET_ALWAYS__FULL_RANGE = new Parameters(true);

		public Parameters(final boolean setAlways) {
			super(setAlways);
		}
	}

	@Override
	protected String convertValueToString(final Long value) {
		return value.toString();
	}

	@Override
	protected Long convertStringToValue(final String string) {
		// Trimming lets " 42 " parse as 42. Text that is not a decimal long, or lies beyond the
		// long range, makes Long.valueOf throw NumberFormatException.
		return Long.valueOf(string.trim());
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
