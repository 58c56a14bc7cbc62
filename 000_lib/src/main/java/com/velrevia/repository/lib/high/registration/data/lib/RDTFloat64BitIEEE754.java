/*
 * Defines the singleton data type for a 64 bit IEEE 754 double, with one preset that requires a
 * value and allows the full range. Values are stored with Double.toString and read back with
 * Double.valueOf after trimming whitespace.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

/**
 * A 64 bit IEEE 754 floating point number.
 */
public final class RDTFloat64BitIEEE754 extends AbstractRepositoryDataType<Double> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("float64bit"));

	private static final RDTFloat64BitIEEE754 INSTANCE = new RDTFloat64BitIEEE754();

	public static RDTFloat64BitIEEE754 getInstance() {
		return INSTANCE;
	}

	private RDTFloat64BitIEEE754() {
		super(DATA_TYPE_ID);
	}


	public static class Parameters extends SetParameters {

		public static final Parameters PARAMETERS__IS_SET_ALWAYS__FULL_RANGE = new Parameters(true);

		public Parameters(final boolean setAlways) {
			super(setAlways);
		}
	}

	@Override
	protected String convertValueToString(final Double value) {
		// Double.toString gives the shortest decimal that reads back to the same double, so the
		// round trip keeps the exact value. NaN and the infinities are written as "NaN" and
		// "Infinity".
		return value.toString();
	}

	@Override
	protected Double convertStringToValue(final String string) {
		// Double.valueOf also accepts the "NaN" and "Infinity" forms written above. It throws
		// NumberFormatException on text it cannot parse.
		return Double.valueOf(string.trim());
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
