/*
 * Formats stored millisecond durations as a decimal number of a chosen unit, followed by that
 * unit's localised name. The unit comes from the Parameters passed to toText. Two units are
 * predefined, hours and minutes, each holding its length in milliseconds and the message key of
 * its name. Messages resolves that key for the presentation locale.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDuration64Bitmsec;

import java.text.NumberFormat;

/**
 * Shows a duration in the unit its parameters give.
 */
public final class FDTDuration64Bitmsec extends AbstractFrontendDataType<Long> {

	private static final FDTDuration64Bitmsec INSTANCE = new FDTDuration64Bitmsec();

	private FDTDuration64Bitmsec() {
		super(RDTDuration64Bitmsec.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		/**
		 * Hours are 3,600,000 ms and minutes are 60,000 ms. The second argument of each constant
		 * is the key that Messages looks up for the unit name shown after the number.
		 */
		public static final Parameters IS_IN_HOURS = new Parameters(60L * 60 * 1000, "FDTDuration64Bitmsec.Hours");
		public static final Parameters IS_IN_MINUTES = new Parameters(60L * 1000, "FDTDuration64Bitmsec.Minutes");

		private final long unitInMs;
		private final String unitKey;

		private Parameters(final long unitInMs, final String unitKey) {
			this.unitInMs = unitInMs;
			this.unitKey = unitKey;
		}

		public long getUnitInMs() {
			return this.unitInMs;
		}

		/**
		 * Package-private, so only code in this package reads the key, as toText does.
		 */
		String getUnitKey() {
			return this.unitKey;
		}
	}

	@Override
	protected String toText(final Long value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// Falls back to hours when the parameters are null or of any type other than this class's
		// Parameters.
		final Parameters parameters = frontendDataTypeParameters instanceof Parameters ? (Parameters) frontendDataTypeParameters : Parameters.IS_IN_HOURS;
		final NumberFormat format = NumberFormat.getNumberInstance(presentationContext.getLocale());
		// Keeps at most two decimals, rounded by the format's default HALF_EVEN mode. For example,
		// 100,000 ms in minutes is 1.666… and shows as "1.67", while 5,400,000 ms in hours shows
		// as "1.5".
		format.setMaximumFractionDigits(2);
		// The cast to double keeps the fraction that long division would drop: 5,400,000 /
		// 3,600,000 is 1 as a long but 1.5 as a double. The localised unit name follows after a
		// single space.
		return format.format((double) value.longValue() / parameters.getUnitInMs()) + " " + Messages.getString(parameters.getUnitKey(), presentationContext.getLocale());
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
