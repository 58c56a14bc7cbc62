package com.velrevia.lib.java.locale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Where and when something is shown to a user: the locale, the moment taken as now and the time
 * zone, which dates and times are shown in.
 */
public class PresentationContext {

	private final Locale locale;
	private final Date now;
	private final TimeZone timeZone;

	public PresentationContext(Locale locale, Date now, TimeZone timeZone) {
		this.locale = locale;
		this.now = now;
		this.timeZone = timeZone;
	}

	/**
	 * @return the context of the user of this virtual machine at this moment
	 */
	public static PresentationContext getVirtualMachineUserLocaleForNow() {
		return new PresentationContext(Locale.getDefault(), new Date(), TimeZone.getDefault());
	}

	public Locale getLocale() {
		return locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * @return the moment taken as now as "yyyy-MM-dd HH:mm:ss" (ISO 8601 with a space) in the time
	 *         zone
	 */
	public String getISODateAndTimeWithSecondsForNowAsString(Locale locale) {
		final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT); //$NON-NLS-1$
		format.setTimeZone(timeZone);
		return format.format(now);
	}

	/**
	 * @return the date and the time without seconds in the format of the locale and in the time
	 *         zone; "" for no date
	 */
	public String convertDateAndTimeWithoutSecondsToString(Date date, Locale locale) {
		if (date == null) {
			return ""; //$NON-NLS-1$
		}
		final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale == null ? this.locale : locale);
		format.setTimeZone(timeZone);
		return format.format(date);
	}
}
