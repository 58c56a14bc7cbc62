/*
 * Defines integer codes 0 through 5 that name the formats an export may use.
 */
package com.velrevia.cockpit.cockpitlib.client.export;

public interface IExportFormatConstants {
	int FORMAT_STRING_SINGLELINE = 0;
	int FORMAT_STRING_MULTILINE = 1;
	int FORMAT_INTEGER = 2;
	int FORMAT_FLOAT_THREEDIGITS = 3;
	int FORMAT_DATE_DDMMYY = 4;
	int FORMAT_DATETIME_DDMMYYHHMM = 5;
}
