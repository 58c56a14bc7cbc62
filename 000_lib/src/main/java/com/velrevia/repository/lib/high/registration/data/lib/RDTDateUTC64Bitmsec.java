/*
 * Defines the singleton data type for a point in time held as a java.util.Date and stored as its
 * millisecond count in decimal. snapValue reads the Parameters: with dateOnly set it rounds the
 * value down to midnight UTC of its day, and otherwise it returns the value unchanged. Parsing
 * trims the string and reads it back as a long.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

import java.util.Date;

/**
 * A point in time in milliseconds since 1970-01-01 UTC; a date only value is snapped to the start of its day (UTC).
 */
public final class RDTDateUTC64Bitmsec extends AbstractRepositoryDataType<Date> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("dateutc64bitmsec"));

	private static final RDTDateUTC64Bitmsec INSTANCE = new RDTDateUTC64Bitmsec();

	public static RDTDateUTC64Bitmsec getInstance() {
		return INSTANCE;
	}

	private RDTDateUTC64Bitmsec() {
		super(DATA_TYPE_ID);
	}

	public static class Parameters extends SetParameters {

		/**
		 * The two presets differ only in dateOnly, and both leave setAlways false.
		 */
		public static final Parameters PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE__DATE_ONLY = new Parameters(false, true);
		public static final Parameters PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE__DATE_AND_TIME__IN_MS = new Parameters(false, false);

		private final boolean dateOnly;

		public Parameters(final boolean setAlways, final boolean dateOnly) {
			super(setAlways);
			this.dateOnly = dateOnly;
		}

		public boolean isDateOnly() {
			return this.dateOnly;
		}

		public boolean isWithTimeComponent() {
			return !this.dateOnly;
		}
	}

	/**
	 * 86,400,000 ms; the 24L literal makes the whole product a long.
	 */
	private static final long MS_PER_DAY = 24L * 60 * 60 * 1000;

	@Override
	protected Date snapValue(final Date value, final IRepositoryDataTypeParameters parameters) {
		final Date snappedValue;
		// The cast requires parameters of this class's Parameters type; any other kind throws
		// ClassCastException.
		if (((Parameters) parameters).isDateOnly()) {
			// floorDiv rounds toward negative infinity, so times before 1970 also snap to the
			// start of their own day. For example, -1 ms gives a floorDiv of -1 and snaps to
			// -86,400,000, while 90,000,000 ms gives 1 and snaps to 86,400,000. Plain division
			// would round -1 up to 0, a later instant.
			snappedValue = new Date(Math.floorDiv(value.getTime(), MS_PER_DAY) * MS_PER_DAY);
		} else {
			snappedValue = value;
		}
		return snappedValue;
	}

	@Override
	protected String convertValueToString(final Date value) {
		return Long.toString(value.getTime());
	}

	@Override
	protected Date convertStringToValue(final String string) {
		// Trims before parsing, and non-numeric text throws NumberFormatException. No snapping
		// happens here; Long.toString and parseLong round-trip exactly, so a stored value comes
		// back as written.
		return new Date(Long.parseLong(string.trim()));
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
