/*
 * Edits a long-valued filter through an SWT group holding a comparison drop-down and two number
 * fields, where the second field is shown only for the between method. The item keeps its own
 * working copy of the method key and both values. readSettingsFromFilter fills that copy from the
 * filter, refresh pushes it into the widgets, and updateFilter reads the widgets back after a
 * focus loss or a method change. writeSettingsToFilter copies the working state into the filter on
 * confirmation. createContent must run before refresh, getFilterInfo or the value checks, because
 * those read the widgets.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractIntegerFilter;

import de.welreren.lib.util.LongVerifyListener;
import de.welreren.lib.util.NumberVerifyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class IntegerFilterItem extends AbstractFilterItem {

	private final AbstractIntegerFilter filter;

	/**
	 * Working copy of the filter state; the constructor overwrites these defaults through
	 * readSettingsFromFilter.
	 */
	private long firstValue = 0;
	private long secondValue = 0;
	private String filterMethod = FILTER_METHOD_ORDER[0];

	private Combo filterMethodCombo;
	private Text val1Text;
	private Text val2Text;

	/**
	 * Internal method keys: index i matches combo entry i and FILTER_METHOD_NAMES[i], so both
	 * arrays must keep the same order and length.
	 */
	private final static String[] FILTER_METHOD_ORDER = {
		"filtermethod-greater", "filtermethod-less", "filtermethod-between", "filtermethod-equal"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final String METHOD_NAME_GREATER = ">="; //$NON-NLS-1$
	private static final String METHOD_NAME_LESS = "<="; //$NON-NLS-1$
	private static final String METHOD_NAME_BETWEEN = Messages.getString("IntegerFilterItem.FilterMethodBetween");
	private static final String METHOD_NAME_EQUALS = "="; //$NON-NLS-1$

	/**
	 * Labels shown in the combo, parallel to FILTER_METHOD_ORDER; only the between label is
	 * localised, the others are fixed symbols.
	 */
	private final static String[] FILTER_METHOD_NAMES = {METHOD_NAME_GREATER, METHOD_NAME_LESS, METHOD_NAME_BETWEEN, METHOD_NAME_EQUALS};

	public IntegerFilterItem(final String name, final AbstractIntegerFilter filter) {
		super(name, filter);
		this.filter = filter;
		// Reading after super makes the working copy start from the filter's current state.
		readSettingsFromFilter();
	}

	@Override
	public void doConfirmSelection() {
		writeSettingsToFilter();
	}

	@Override
	public void resetFilterValueToFilterState() {
		readSettingsFromFilter();
	}

	@Override
	public void refresh() {
		// Maps the stored key to its combo position, e.g. "filtermethod-between" gives index 2.
		this.filterMethodCombo.select(getFilterMethodIndex(this.filterMethod));
		this.val1Text.setText(Long.valueOf(this.firstValue).toString());
		this.val2Text.setText(Long.valueOf(this.secondValue).toString());

		// Runs after select so that visibility follows the combo text just set.
		updateSecondValueTextFieldVisibility();
	}

	@Override
	public void filterHasChanged() {
		readSettingsFromFilter();
	}

	@Override
	public String getFilterInfo() {

		// No info text when the first field is empty, or when between is chosen and the second
		// field is empty.
		if (isNoFilterValuesSet()) {
			return null;
		}

		// Uses the field text, not the parsed values: greater with "5" typed gives ">= 5", and
		// between adds the localised AND word and the second field.
		String filterInfo = IntegerFilterItem.FILTER_METHOD_NAMES[getFilterMethodIndex(this.filterMethod)];

		filterInfo = filterInfo + " " + this.val1Text.getText(); //$NON-NLS-1$

		if (this.filterMethod.equals("filtermethod-between")) { //$NON-NLS-1$
			filterInfo = filterInfo + " " + Messages.getString("IntegerFilterItem.AND") + " " + this.val2Text.getText(); //$NON-NLS-1$
		}
		return filterInfo;
	}

	@Override
	public Control createContent(final Composite parent) {
		final Group group = new Group(parent, SWT.NULL);
		final GridLayout groupLayout = new GridLayout(3, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);
		GridData groupGD = new GridData(GridData.FILL_BOTH);
		groupGD.widthHint = 200;
		group.setLayoutData(groupGD);
		group.setText(getName());

		// Read-only, so the combo text always equals one of the labels that isNoFilterValuesSet
		// and the visibility check compare against.
		this.filterMethodCombo = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData filterMethodComboGD = new GridData();
		filterMethodComboGD.widthHint = 50;
		this.filterMethodCombo.setLayoutData(filterMethodComboGD);

		for (final String element : IntegerFilterItem.FILTER_METHOD_NAMES) {
			this.filterMethodCombo.add(element);
		}
		// Temporary selection; refresh at the end of createContent replaces it with the stored
		// method.
		this.filterMethodCombo.select(0);
		this.filterMethodCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Visibility is set before updateFilter, which parses the second field only while
				// it is visible.
				updateSecondValueTextFieldVisibility();
				updateFilter();
				fireValueChanged();
			}

		});

		this.val1Text = new Text(group, SWT.BORDER | SWT.SINGLE);
		GridData firstDateTextGD = new GridData();
		firstDateTextGD.widthHint = 75;
		this.val1Text.setLayoutData(firstDateTextGD);
		this.val1Text.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent e) {
				// Selecting all on focus lets typing replace the whole number.
				IntegerFilterItem.this.val1Text.selectAll();
			}

			@Override
			public void focusLost(final FocusEvent e) {
				// Typed values are taken only when the field loses focus.
				updateFilter();
				fireValueChanged();
			}
		});
		this.val1Text.addVerifyListener(createVerifyListener(this.val1Text));

		this.val2Text = new Text(group, SWT.BORDER | SWT.SINGLE);
		GridData secondDateTextGD = new GridData();
		secondDateTextGD.widthHint = 75;
		// With three columns, a span of two cannot fit after the first field, so this field wraps
		// to a second row and END alignment places it under the first field.
		secondDateTextGD.horizontalSpan = 2;
		secondDateTextGD.horizontalAlignment = GridData.END;
		this.val2Text.setLayoutData(secondDateTextGD);
		this.val2Text.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent e) {
				IntegerFilterItem.this.val2Text.selectAll();
			}

			@Override
			public void focusLost(final FocusEvent e) {
				updateFilter();
				fireValueChanged();
			}
		});
		this.val2Text.addVerifyListener(createVerifyListener(this.val2Text));

		// Fills the new widgets from the working copy and sets the second field's visibility.
		refresh();
		return group;
	}

	private void updateFilter() {
		// Selection depends only on whether the needed fields hold text, not on whether they
		// parse.
		setSelected(isAllFilterValuesSet());
		// A parse failure keeps the previous values; if the first field fails, the second is not
		// parsed. For single-value methods the stored second value stays unchanged.
		try {
			this.firstValue = Long.parseLong(this.val1Text.getText());
			if (this.val2Text.isVisible()) {
				this.secondValue = Long.parseLong(this.val2Text.getText());
			}
		}
		catch (final NumberFormatException e) { /* invalid input keeps the previous values */
		}

		// With a read-only combo that has a selection, the index is 0 to 3 and maps back to the
		// method key.
		this.filterMethod = FILTER_METHOD_ORDER[this.filterMethodCombo.getSelectionIndex()];

		// When no confirmation is required, the change reaches the filter at once through
		// confirmSelection.
		if (isUserConfirmationNecessary() == false) {
			confirmSelection();
		}

	}

	@Override
	public boolean isAllFilterValuesSet() {
		return !isNoFilterValuesSet();
	}

	@Override
	public boolean isNoFilterValuesSet() {
		// && binds tighter than ||, so this is true for an empty first field, or for between with
		// an empty second field.
		return this.val1Text.getText().length() == 0 || this.filterMethodCombo.getText().equals(IntegerFilterItem.METHOD_NAME_BETWEEN) && this.val2Text.getText().length() == 0;
	}

	private void updateSecondValueTextFieldVisibility() {
		this.val2Text.setVisible(this.filterMethodCombo.getText().equals(IntegerFilterItem.METHOD_NAME_BETWEEN));
	}

	private void readSettingsFromFilter() {
		this.firstValue = this.filter.getFirstValue();
		this.secondValue = this.filter.getSecondValue();
		this.filterMethod = this.filter.getFilterMethod();
	}

	private void writeSettingsToFilter() {
		this.filter.setFirstValue(this.firstValue);
		this.filter.setSecondValue(this.secondValue);
		this.filter.setFilterMethod(this.filterMethod);
	}

	private NumberVerifyListener createVerifyListener(final Text textField) {
		return new LongVerifyListener(textField, false);
	}

	/**
	 * Linear search over the keys; returns -1 when none matches.
	 */
	private int getFilterMethodIndex(final String method) {
		for (int index = 0; index < FILTER_METHOD_ORDER.length; index++) {
			if (FILTER_METHOD_ORDER[index].equals(method)) {
				return index;
			}
		}
		return -1;
	}
}
