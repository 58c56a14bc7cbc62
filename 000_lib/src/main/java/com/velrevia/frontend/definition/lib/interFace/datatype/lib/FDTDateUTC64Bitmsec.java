/*
 * Formats stored UTC timestamps for display, either as a medium-length date or as date and time
 * without seconds. The property's repository parameters choose between the two, so one shared
 * instance serves both kinds of value. The nested registration class hands that instance on.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows a point in time as a date, with the time unless the value is a date only.
 */
public final class FDTDateUTC64Bitmsec extends AbstractFrontendDataType<Date> {

	private static final FDTDateUTC64Bitmsec INSTANCE = new FDTDateUTC64Bitmsec();

	private FDTDateUTC64Bitmsec() {
		super(RDTDateUTC64Bitmsec.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final Date value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// The date-only form applies just when the repository parameters are
		// RDTDateUTC64Bitmsec.Parameters and report isDateOnly(). With null or any other parameter
		// type, the value is shown as date and time.
		final boolean dateOnly = repositoryDataTypeParameters instanceof RDTDateUTC64Bitmsec.Parameters && ((RDTDateUTC64Bitmsec.Parameters) repositoryDataTypeParameters).isDateOnly();
		if (dateOnly) {
			// a date only value is the start of its day in UTC
			final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, presentationContext.getLocale());
			// Without this line the format would use the JVM's default zone. A value at midnight
			// UTC would then show as the previous day in any zone west of UTC; in UTC-5, for
			// example, it becomes 19:00 of the day before. The zone is set on a format made within
			// this call, so no other caller sees the change.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format(value);
		}
		// The time zone and the pattern of this branch are decided by the presentation context,
		// not here.
		return presentationContext.convertDateAndTimeWithoutSecondsToString(value, presentationContext.getLocale());
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
