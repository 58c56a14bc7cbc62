/*
 * Presents a fixed list of short values as check boxes and keeps the checked ones as the filter's
 * pass values. Texts and values registered with addFilterValue are turned into boxes by
 * createContent, each carrying its Short as widget data. A click rebuilds passValues from all
 * boxes, marks the item selected if any box is checked, and confirms at once when no user
 * confirmation is needed. The constructor, resetFilterValueToFilterState and filterHasChanged load
 * a fresh copy of the filter's pass values, and refresh then sets the boxes from it.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractShortValuesFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class ShortListFilterItem extends AbstractFilterItem {

	private static final String FILTER_INFO_SEPARATOR = ", "; //$NON-NLS-1$

	private String name = null;

	private final java.util.List<String> texts = new ArrayList<>();
	/**
	 * Kept parallel to texts: the entry at index i is the value for the label at index i.
	 */
	private final java.util.List<Short> shortValues = new ArrayList<>();

	private AbstractShortValuesFilter filter = null;
	private final List<Button> tableItems = new ArrayList<>();

	/**
	 * Working set of checked values, copied from the filter and handed back on confirmation.
	 */
	private HashSet<Short> passValues = null;

	public ShortListFilterItem(final String name, final AbstractShortValuesFilter filter) {
		super(name, filter);
		this.name = name;
		this.filter = filter;
		this.passValues = new HashSet<>(filter.getPassValues());
	}

	public void addFilterValue(final String text, final Short value) {
		this.texts.add(text);
		this.shortValues.add(value);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getFilterInfo() {
		if (isNoFilterValuesSet()) {
			return null;
		}
		// Comma-joined labels of the checked boxes, in the order the boxes were created.
		final StringBuilder filterInfo = new StringBuilder();
		for (final Button button : this.tableItems) {
			if (button.getSelection()) {
				if (filterInfo.length() > 0) {
					filterInfo.append(FILTER_INFO_SEPARATOR);
				}
				filterInfo.append(button.getText());
			}
		}
		return filterInfo.toString();
	}

	@Override
	public void refresh() {
		for (final Button button : this.tableItems) {
			updateValueCheckState(button);
		}
	}

	@Override
	public Control createContent(final Composite parent) {
		final Group composite = new Group(parent, SWT.NULL);
		final GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.verticalSpacing = 2;
		compositeLayout.horizontalSpacing = 2;
		composite.setLayout(compositeLayout);
		final GridData compositeGD = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(compositeGD);
		composite.setText(getName());

		for (int i = 0; i < this.texts.size(); ++i) {
			final Button button = new Button(composite, SWT.CHECK);
			final String text = this.texts.get(i);
			// Stored as Object but always a Short, which updateFilter and updateValueCheckState
			// cast back to.
			final Object value = this.shortValues.get(i);
			button.setText(text);
			button.setData(value);
			button.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(final SelectionEvent event) {
					// The working set is rebuilt before listeners hear of the change.
					updateFilter();
					fireValueChanged();
				}
			});
			// The initial check state comes from the working set.
			updateValueCheckState(button);
			this.tableItems.add(button);
		}

		composite.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(final DisposeEvent e) {
				// After disposal the loops see no buttons, so getFilterInfo returns null and
				// refresh does nothing.
				ShortListFilterItem.this.tableItems.clear();
			}

		});

		return composite;
	}

	@Override
	public boolean isNoFilterValuesSet() {

		for (final Button button : this.tableItems) {
			if (button.getSelection()) {
				return false;
			}
		}
		// Also true when no boxes exist yet.
		return true;
	}

	@Override
	public boolean isAllFilterValuesSet() {

		for (final Button button : this.tableItems) {
			if (!button.getSelection()) {
				return false;
			}
		}
		return true;
	}

	private void updateFilter() {
		boolean activateFilter = false;
		// Clears and refills the same set object rather than making a new one.
		this.passValues.clear();
		for (final Button button : this.tableItems) {
			if (button.getSelection()) {
				final Short value = (Short) button.getData();
				this.passValues.add(value);
				activateFilter |= true;
			}
		}
		setSelected(activateFilter);
		if (isUserConfirmationNecessary() == false) {
			confirmSelection();
		}
	}

	@Override
	public void doConfirmSelection() {
		// Passes the working set object itself to the filter.
		this.filter.setPassValues(this.passValues);
	}

	@Override
	public void resetFilterValueToFilterState() {
		this.passValues = new HashSet<>(this.filter.getPassValues());
	}

	private void updateValueCheckState(final Button button) {
		final Short value = (Short) button.getData();
		final boolean selected = this.passValues.contains(value);
		button.setSelection(selected);
	}

	@Override
	public void filterHasChanged() {
		this.passValues = new HashSet<>(this.filter.getPassValues());
	}
}
