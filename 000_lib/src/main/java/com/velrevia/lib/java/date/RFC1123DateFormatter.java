package com.velrevia.lib.java.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates in the form of RFC 1123, as HTTP uses them: "Sun, 06 Nov 1994 08:49:37 GMT".
 */
public final class RFC1123DateFormatter {

	private RFC1123DateFormatter() {
	}

	public static String getRFC1123String(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
}
