/*
 * Wraps a filter that has no user interface: the item builds no controls, reports empty info text,
 * and does nothing on refresh, confirmation, change or reset.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class InvisibleFilterItem extends AbstractFilterItem {

	/**
	 * Base for such filters: the filter value is always empty and reset does nothing, and both
	 * methods are final.
	 */
	public static abstract class InvisibleFilter extends AbstractFilter {

		@Override
		final public String getFilterValue() {
			return ""; //$NON-NLS-1$
		}

		@Override
		final public void resetValue() {
			// nothing
		}
	}

	public InvisibleFilterItem(final InvisibleFilterItem.InvisibleFilter filter) {
		super("[Invisible Filter]", filter); //$NON-NLS-1$
	}

	@Override
	public void doConfirmSelection() {
		// nothing
	}

	@Override
	public void refresh() {
		// nothing
	}

	@Override
	public void filterHasChanged() {
		// nothing
	}

	@Override
	protected void resetFilterValueToFilterState() {
		// nothing
	}

	@Override
	public String getFilterInfo() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public Control createContent(final Composite parent) {
		return null;
	}

	@Override
	public boolean isNoFilterValuesSet() {
		return false;
	}

	@Override
	public boolean isAllFilterValuesSet() {
		return false;
	}

}
