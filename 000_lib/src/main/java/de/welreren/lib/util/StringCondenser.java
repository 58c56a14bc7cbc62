package de.welreren.lib.util;

/**
 * Shortens strings for display.
 */
public final class StringCondenser {

	private static final String ELLIPSIS = "...";

	private StringCondenser() {
	}

	/**
	 * The string, cut at the end to at most maxLength characters with "..." marking the cut.
	 */
	public static String cutOffEnd(String string, int maxLength) {
		if (string == null || string.length() <= maxLength) {
			return string;
		}
		if (maxLength <= ELLIPSIS.length()) {
			return string.substring(0, Math.max(0, maxLength));
		}
		return string.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
	}
}
