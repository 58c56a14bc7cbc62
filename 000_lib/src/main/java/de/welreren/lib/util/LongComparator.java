/*
 * Orders Long and ILong values by their long value, putting null first. A single shared instance
 * comes from getDefault().
 */
package de.welreren.lib.util;

import java.util.Comparator;

import de.welreren.lib.util.valueranges.ILong;

/**
 * Orders long values, given as Long or as ILong; null comes first.
 */
public final class LongComparator implements Comparator<Object> {

	private static final LongComparator DEFAULT = new LongComparator();

	private LongComparator() {
	}

	public static LongComparator getDefault() {
		return DEFAULT;
	}

	public int compare(Object o1, Object o2) {
		Long l1 = toLong(o1);
		Long l2 = toLong(o2);
		// A null value sorts before any non-null one, and two nulls are equal.
		if (l1 == null) {
			return l2 == null ? 0 : -1;
		}
		if (l2 == null) {
			return 1;
		}
		return l1.compareTo(l2);
	}

	/**
	 * An ILong is unwrapped through getValue. Any object that is neither ILong, Long nor null
	 * makes the cast throw ClassCastException.
	 */
	private static Long toLong(Object o) {
		if (o instanceof ILong) {
			return ((ILong) o).getValue();
		}
		return (Long) o;
	}
}
