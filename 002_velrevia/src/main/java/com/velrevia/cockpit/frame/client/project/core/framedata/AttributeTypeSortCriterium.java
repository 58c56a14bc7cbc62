package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;

/**
 * Where an attribute type stands among the types of a data type: first by category (fixed, user
 * defined, meta), then by a sort string. Fixed and meta types are placed by their position, which
 * becomes a zero-padded sort string; user defined types get sort strings such as "zzaa", "zzab".
 */
public class AttributeTypeSortCriterium implements IAttributeTypeSortCriterium {

	private static final int POSITION_DIGITS = 8;

	private final Integer category;
	private final String sortString;

	public AttributeTypeSortCriterium(final Integer category, final String sortString) {
		this.category = category;
		this.sortString = sortString;
	}

	public AttributeTypeSortCriterium(final int position, final Integer category) {
		this(category, toSortString(position));
	}

	private static String toSortString(final int position) {
		final StringBuilder sb = new StringBuilder(Integer.toString(position));
		while (sb.length() < POSITION_DIGITS) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * The next sort string after the given one: its last letter before 'z' is raised by one and
	 * the letters after it start again at 'a'; after a string of 'z' only, an 'a' is appended.
	 * Example: "zzaa" gives "zzab", "zzaz" gives "zzba".
	 */
	public static String computeUsefulNextSortString(final String sortString) {
		if (sortString == null || sortString.length() == 0) {
			return "a"; //$NON-NLS-1$
		}
		final char[] chars = sortString.toCharArray();
		for (int i = chars.length - 1; i >= 0; i--) {
			if (chars[i] < 'z') {
				chars[i]++;
				for (int j = i + 1; j < chars.length; j++) {
					chars[j] = 'a';
				}
				return new String(chars);
			}
		}
		return sortString + 'a';
	}

	@Override
	public Integer getCategory() {
		return this.category;
	}

	@Override
	public String getSortString() {
		return this.sortString;
	}

	@Override
	public int compareTo(final Integer otherCategory, final String otherSortString) {
		final int categoryComparison = this.category.compareTo(otherCategory);
		if (categoryComparison != 0) {
			return categoryComparison;
		}
		if (this.sortString == null) {
			return otherSortString == null ? 0 : -1;
		}
		return otherSortString == null ? 1 : this.sortString.compareTo(otherSortString);
	}

	@Override
	public int compareTo(final IAttributeTypeSortCriterium other) {
		return compareTo(other.getCategory(), other.getSortString());
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof IAttributeTypeSortCriterium)) {
			return false;
		}
		return compareTo((IAttributeTypeSortCriterium) obj) == 0;
	}

	@Override
	public int hashCode() {
		return this.category.hashCode() * 31 + (this.sortString == null ? 0 : this.sortString.hashCode());
	}

	@Override
	public String toString() {
		return this.category + ":" + this.sortString; //$NON-NLS-1$
	}
}
