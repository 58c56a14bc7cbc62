/*
 * Supplies the current date and time as strings or epoch milliseconds. It also formats a given
 * epoch-millisecond timestamp with a custom pattern or in ISO 8601, with an option to convert to
 * UTC.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IDateTimeProvider {

	String getCurrentDate();
	Long getCurrentDateTime_MilliSecondsSince_01_01_1970();
	String getCurrentDateTime();
	
	String getCurrentTime();

	String printTimestampInCustomFormat(Long timeInMillisecondsSince_01_01_1970, String format);
	String printTimestampInISO8601Format(Long timeInMillisecondsSince_01_01_1970, boolean toUTC);
}
