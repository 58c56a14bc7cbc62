/*
 * Shows one check box per registered integer value and treats the checked set as the filter's pass
 * values. Values must be registered with addFilterValue before createContent, which builds the
 * boxes from the parallel texts and integerValues lists and checks those in the working set.
 * Toggling a box rebuilds that set from all boxes, and unless confirmation is required,
 * confirmSelection hands it to the filter through doConfirmSelection. The constructor,
 * resetFilterValueToFilterState and filterHasChanged replace the working set with a fresh copy of
 * the filter's pass values, and refresh then shows it.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractIntegerValuesFilter;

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

public class IntegerListFilterItem extends AbstractFilterItem {

	private static final String FILTER_INFO_SEPARATOR = ", "; //$NON-NLS-1$

	private String name = null;

	/**
	 * Parallel lists: the label at index i belongs to the value at index i.
	 */
	private final java.util.List<String> texts = new ArrayList<>();
	private final java.util.List<Integer> integerValues = new ArrayList<>();

	private AbstractIntegerValuesFilter filter = null;
	/**
	 * Check boxes in registration order; the list is emptied when the group is disposed.
	 */
	private final List<Button> tableItems = new ArrayList<>();

	/**
	 * Working set of checked values, replaced or refilled but never shared with the boxes.
	 */
	private HashSet<Integer> values = null;

	public IntegerListFilterItem(final String name, final AbstractIntegerValuesFilter filter) {
		super(name, filter);
		this.name = name;
		this.filter = filter;
		this.values = new HashSet<>(filter.getPassValues());
	}

	public void addFilterValue(final String text, final Integer value) {
		this.texts.add(text);
		this.integerValues.add(value);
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
		final StringBuilder filterInfo = new StringBuilder();
		// Joins the labels of checked boxes, e.g. "One, Three" when the first and third boxes are
		// checked.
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
			final Integer value = this.integerValues.get(i);
			button.setText(text);
			// Each box carries its value as widget data, which updateFilter and
			// updateValueCheckState cast back to Integer.
			button.setData(value);
			button.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(final SelectionEvent event) {
					// Listeners are notified before updateFilter rebuilds the working set.
					fireValueChanged();
					updateFilter();
				}
			});
			updateValueCheckState(button);
			this.tableItems.add(button);
		}

		composite.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(final DisposeEvent e) {
				// Dropping disposed buttons keeps later loops away from them; with an empty list
				// both isNoFilterValuesSet and isAllFilterValuesSet return true.
				IntegerListFilterItem.this.tableItems.clear();
			}

		});

		return composite;
	}

	@Override
	public void refresh() {
		// Only copies the working set into the boxes; it does not reread the filter.
		for (final Button button : this.tableItems) {
			updateValueCheckState(button);
		}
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
		// Clears and refills the same set object from the current check states.
		this.values.clear();
		for (final Button button : this.tableItems) {
			if (button.getSelection()) {
				final Integer value = (Integer) button.getData();
				this.values.add(value);
				activateFilter |= true;
			}
		}
		// The item counts as selected when at least one box is checked.
		setSelected(activateFilter);
		if (isUserConfirmationNecessary() == false) {
			confirmSelection();
		}
	}

	@Override
	public void doConfirmSelection() {
		// Passes the working set object itself to the filter.
		this.filter.setPassValues(this.values);
	}

	@Override
	public void resetFilterValueToFilterState() {
		this.values = new HashSet<>(this.filter.getPassValues());
	}

	private void updateValueCheckState(final Button button) {
		final Integer value = (Integer) button.getData();
		button.setSelection(this.values.contains(value));
	}

	@Override
	public void filterHasChanged() {
		this.values = new HashSet<>(this.filter.getPassValues());
	}
}
