/*
 * Orders groups by ascending priority, then by name in String natural order, so groups that share
 * a priority sort alphabetically.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import java.io.Serializable;
import java.util.Comparator;

public class FilterItemGroupComparator implements Comparator<FilterItemGroup>, Serializable {

	public int compare(final FilterItemGroup group1, final FilterItemGroup group2) {
		final int priorityDiff = group1.getPriority() - group2.getPriority();
		if (priorityDiff != 0) {
			return priorityDiff;
		}
		final String groupName1 = group1.getName();
		final String groupName2 = group2.getName();
		return groupName1.compareTo(groupName2);
	}
}
