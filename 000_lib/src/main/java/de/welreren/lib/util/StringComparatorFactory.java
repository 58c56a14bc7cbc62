package de.welreren.lib.util;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparators of strings for sorting them for display.
 */
public final class StringComparatorFactory {

	private StringComparatorFactory() {
	}

	/**
	 * A comparator in the order of the default locale; with ignoreCase, case does not count.
	 */
	public static Comparator<String> getStringComparator(boolean ignoreCase) {
		final Collator collator = Collator.getInstance();
		collator.setStrength(ignoreCase ? Collator.SECONDARY : Collator.TERTIARY);
		return new Comparator<String>() {
			public int compare(String s1, String s2) {
				if (s1 == null) {
					return s2 == null ? 0 : -1;
				}
				if (s2 == null) {
					return 1;
				}
				return collator.compare(s1, s2);
			}
		};
	}
}
