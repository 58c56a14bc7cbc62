package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import java.util.Comparator;

/**
 * Orders model elements by name or by type ID, ignoring case.
 */
public class UniqueElementComparator implements Comparator<IUniqueElement> {
	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_TYPE = 1;
	private final int methodToSort;

	public UniqueElementComparator() {
		this(SORT_BY_NAME);
	}

	public UniqueElementComparator(final int sortBy) {
		this.methodToSort = sortBy;
	}

	/**
	 * An unknown sort mode sorts by name; elements of the same type are ordered by name.
	 */
	public int compare(final IUniqueElement obj1, final IUniqueElement obj2) {
		if (this.methodToSort == SORT_BY_TYPE) {
			final int result = obj1.getElementTypeID().toLowerCase().compareTo(obj2.getElementTypeID().toLowerCase());
			if (result != 0) {
				return result;
			}
		}
		return obj1.getElementName().toLowerCase().compareTo(obj2.getElementName().toLowerCase());
	}
}
