/*
 * Compares points in time while allowing null, treating two nulls as equal.
 */
package de.welreren.lib.util;

import java.util.Date;

/**
 * Null-safe comparison of points in time.
 */
public final class TimestampUtil {

	private TimestampUtil() {
	}

	public static boolean equals(Date date1, Date date2) {
		// Two nulls are equal; exactly one null is unequal.
		if (date1 == null || date2 == null) {
			return date1 == date2;
		}
		return date1.getTime() == date2.getTime();
	}

	public static boolean equals(Long time1, Long time2) {
		return time1 == null ? time2 == null : time1.equals(time2);
	}
}
