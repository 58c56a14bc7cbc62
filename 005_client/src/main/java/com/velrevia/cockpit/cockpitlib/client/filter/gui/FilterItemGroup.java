/*
 * Holds a named group of filter items with a priority used for ordering. getAll returns a fresh
 * copy, so callers can iterate while the group changes and cannot alter it through the result.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import java.util.ArrayList;
import java.util.List;

public class FilterItemGroup {
	private final String name;
	private final int priority;
	private final List<IFilterItem> filterItems = new ArrayList<IFilterItem>();

	public FilterItemGroup(final String groupName, final int priority) {
		this.name = groupName;
		this.priority = priority;
	}

	public String getName() {
		return this.name;
	}

	public int getPriority() {
		return this.priority;
	}

	public void add(final IFilterItem filterItem) {
		this.filterItems.add(filterItem);
	}

	public void remove(final IFilterItem filterItem) {
		this.filterItems.remove(filterItem);
	}

	public List<IFilterItem> getAll() {
		return new ArrayList<IFilterItem>(this.filterItems);
	}

}
