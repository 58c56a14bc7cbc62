/*
 * Keeps the inherited text list in case-insensitive alphabetical order by inserting each new text,
 * with its value at the same index, before the first existing text that sorts after it.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;

import java.util.List;

public class SortedTableListFilterItem extends TableListFilterItem {

	public SortedTableListFilterItem(final String name, final AbstractTextValuesFilter filter) {
		super(name, filter);
	}

	@Override
	public void addFilterValue(final String text, final String value) {
		assert text != null : "text of the filter value is null"; //$NON-NLS-1$
		final List texts = getTexts();
		final List values = getValues();
		for (int i = 0; i < texts.size(); i++) {
			final String textValue = (String) texts.get(i);
			// E.g. adding "beta" to [Alpha, Gamma] inserts at index 1; an equal text goes after
			// existing ones, because only a result above zero triggers insertion.
			if (textValue.compareToIgnoreCase(text) > 0) {
				texts.add(i, text);
				values.add(i, value);
				return;
			}
		}
		texts.add(text);
		values.add(value);
	}
}
