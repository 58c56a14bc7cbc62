/*
 * Defines the singleton data type for a duration in milliseconds held as a Long. Its Parameters
 * add a notNegative flag, which checkValue enforces, and a unit in milliseconds. Neither
 * checkValue nor the conversions here use the unit, so values are stored as decimal strings of the
 * raw millisecond count whatever the unit.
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
 * A duration in milliseconds.
 */
public final class RDTDuration64Bitmsec extends AbstractRepositoryDataType<Long> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("duration64bitmsec"));

	private static final RDTDuration64Bitmsec INSTANCE = new RDTDuration64Bitmsec();

	public static RDTDuration64Bitmsec getInstance() {
		return INSTANCE;
	}

	private RDTDuration64Bitmsec() {
		super(DATA_TYPE_ID);
	}

	/**
	 * The unit tells how the duration is entered and shown (hours, minutes or milliseconds).
	 */
	public static class Parameters extends SetParameters {

		/**
		 * Unit of 3,600,000 ms (one hour); negative values are refused.
		 */
		public static final Parameters PARAMETERS__IS_SET_ALWAYS__NULL_OR_POSITIVE_H = new Parameters(true, true, 60L * 60 * 1000);
		/**
		 * Unit of 60,000 ms (one minute); negative values are refused.
		 */
		public static final Parameters PARAMETERS__IS_SET_ALWAYS__NULL_OR_POSITIVE_MIN = new Parameters(true, true, 60L * 1000);
		/**
		 * Unit of 1 ms with notNegative false, so negative durations pass checkValue.
		 */
		public static final Parameters PARAMETERS__IS_SET_ALWAYS__FULL_RANGE_MS = new Parameters(true, false, 1);

		private final boolean notNegative;
		private final long unitInMs;

		public Parameters(final boolean setAlways, final boolean notNegative, final long unitInMs) {
			super(setAlways);
			this.notNegative = notNegative;
			this.unitInMs = unitInMs;
		}

		public boolean isNotNegative() {
			return this.notNegative;
		}

		public long getUnitInMs() {
			return this.unitInMs;
		}
	}

	@Override
	protected void checkValue(final Long value, final IRepositoryDataTypeParameters parameters) throws EXValueInvalid {
		// With notNegative false, any long passes. With it true, -5 fails with "negative duration:
		// -5" while 0 passes. The cast needs this class's Parameters.
		if (((Parameters) parameters).isNotNegative() && value.longValue() < 0) {
			throw new EXValueInvalid("negative duration: " + value);
		}
	}

	@Override
	protected String convertValueToString(final Long value) {
		return value.toString();
	}

	@Override
	protected Long convertStringToValue(final String string) {
		// Trims before parsing. The string is read as milliseconds, not in the parameter unit, and
		// non-numeric or out-of-range text throws NumberFormatException.
		return Long.valueOf(string.trim());
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
