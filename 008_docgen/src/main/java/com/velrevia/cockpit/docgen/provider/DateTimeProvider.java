/*
 * Formats the current date and time, and arbitrary timestamps, for reports in the project's
 * language. setup must run first, because it builds every formatter from the report context's
 * project and every other method uses them. All methods lock on the class object, so the shared
 * SimpleDateFormat, whose pattern is swapped on each call, is used by one thread at a time, across
 * all instances.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IDateTimeProvider;

import de.welreren.lib.util.HTMLEncoder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeProvider implements IProjectRelatedReportProvider, IDateTimeProvider {

	private DateFormat dateFormat;
	private DateFormat dateTimeFormat;
	private DateFormat timeFormat;
	/**
	 * A reused formatter whose pattern is replaced by every print call. Its time zone is the JVM
	 * default.
	 */
	private SimpleDateFormat patternDrivenDateFormat;
	private Locale projectLocale;
	
	@Override
	public void setup(IProjectRelatedReportContext reportContext) {
		
		// The locale is built from the language ID only. Date-time and time formats below use the
		// project locale as well.
		this.projectLocale = new Locale(reportContext.getProjectAgent().getLanguageID());
		this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, this.projectLocale);
		this.dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, this.projectLocale);
		this.timeFormat = DateFormat.getTimeInstance(DateFormat.DEFAULT, this.projectLocale);

		// Initialize pattern-driven date format with default pattern.
		String defaultPattern = new SimpleDateFormat().toPattern();
		this.patternDrivenDateFormat = new SimpleDateFormat(defaultPattern, this.projectLocale);
	}
	
	@Override
	public String getCurrentDate() {
		synchronized(DateTimeProvider.class) {
			// The current-time strings are HTML-encoded, unlike the print methods below, which
			// return raw text.
			return HTMLEncoder.encode(dateFormat.format(new Date(System.currentTimeMillis())));
		}
	}
	
	@Override
	public String getCurrentDateTime() {
		synchronized(DateTimeProvider.class) {
			return HTMLEncoder.encode(dateTimeFormat.format(new Date(System.currentTimeMillis())));
		}
	}
	
	@Override
	public Long getCurrentDateTime_MilliSecondsSince_01_01_1970() {
		synchronized(DateTimeProvider.class) {
			return new Long(System.currentTimeMillis());
		}
	}
	
	@Override
	public String getCurrentTime() {
		synchronized(DateTimeProvider.class) {
			return HTMLEncoder.encode(timeFormat.format(new Date(System.currentTimeMillis())));
		}
	}
	
	@Override
	public String printTimestampInCustomFormat(Long milliSecondSince_01_01_1970, String pattern) {
		synchronized(DateTimeProvider.class) {
			// A null timestamp prints as a dash instead of failing.
			if (milliSecondSince_01_01_1970 == null) {
				return "-";
			}
			else {
				// applyPattern throws IllegalArgumentException on an invalid pattern, and the
				// pattern stays in place until the next print call.
				this.patternDrivenDateFormat.applyPattern(pattern);
				return this.patternDrivenDateFormat.format(new Date(milliSecondSince_01_01_1970.longValue()));
			}
		}
	}
	
	@Override
	public String printTimestampInISO8601Format(Long milliSecondSince_01_01_1970, boolean includingTime) {
		synchronized(DateTimeProvider.class) {
			if (milliSecondSince_01_01_1970 == null) {
				return "-";
			}
			else {
				// For example, 0 ms with includingTime in a UTC default zone gives
				// 1970-01-01T00:00 before the zone suffix is added.
				String pattern = "yyyy-MM-dd";
				if (includingTime) {
					pattern += "'T'HH:mm";
				}
				this.patternDrivenDateFormat.applyPattern(pattern);
				String dateAndTime = this.patternDrivenDateFormat.format(new Date(milliSecondSince_01_01_1970.longValue()));
	
				String timezone = "";
				if (includingTime) {
					// The RFC 822 "Z" pattern gives an offset such as +0130, which is rewritten to
					// +01:30. A zero offset becomes the ISO letter Z, so the example above ends as
					// 1970-01-01T00:00Z. Without time, no zone is appended.
					this.patternDrivenDateFormat.applyPattern("Z");
					String timezone_1 = this.patternDrivenDateFormat.format(new Date(milliSecondSince_01_01_1970.longValue()));
					if (timezone_1.equals("-0000") || timezone_1.equals("+0000")) {
						timezone = "Z";
					}
					else {
						timezone = timezone_1.substring(0, 3)+":"+timezone_1.substring(3);
					}
				}
	
				return dateAndTime + timezone;
			}
		}
	}
}
