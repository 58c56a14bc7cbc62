/*
 * Edits one duration filter through a combo of comparison methods and up to two numeric text
 * fields. The item keeps its own copy of the filter state in two LongWrapper values and a method
 * key. The constructor and the reload methods copy the AbstractDurationFilter into that copy, and
 * refresh copies it into the widgets. Focus loss and combo changes parse the widgets back into it,
 * and doConfirmSelection writes it to the filter. createContent must run before refresh,
 * updateFilter or the value checks, since they dereference widget fields that stay null until
 * then.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDurationFilter;

import de.welreren.lib.util.LongVerifyListener;
import de.welreren.lib.util.NumberVerifyListener;
import de.welreren.lib.util.valueranges.ValueRangeHelperDuration;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DurationFilterItem extends AbstractFilterItem {

	private final AbstractDurationFilter filter;

	/**
	 * Working copies of the two durations; they reach the filter only when a selection is
	 * confirmed.
	 */
	private final LongWrapper firstDuration = new LongWrapper(new Long(0));
	private final LongWrapper secondDuration = new LongWrapper(new Long(0));
	/**
	 * Holds a key from FILTER_METHOD_ORDER, not the symbol shown in the combo.
	 */
	private String filterMethod = FILTER_METHOD_ORDER[0];

	private final int unit;

	private final ValueRangeHelperDuration valueRangeHelperFirstDuration;
	private final ValueRangeHelperDuration valueRangeHelperSecondDuration;

	private Combo filterMethodCombo;
	private Text duration1Text;
	private Text duration2Text;
	private Label duration2Label;

	/**
	 * Parallel to FILTER_METHOD_NAMES: index i here is the stored key and index i there is its
	 * combo label, so a combo index maps straight to a key.
	 */
	private final static String[] FILTER_METHOD_ORDER = new String[] {
			"filtermethod-greater", "filtermethod-less",
			"filtermethod-between", "filtermethod-equal" };

	private final static String METHOD_NAME_GREATER = ">=";
	private final static String METHOD_NAME_LESS = "<=";
	/**
	 * Unlike the symbols, this label is localized, and the between case is detected by comparing
	 * the combo text with it.
	 */
	private final static String METHOD_NAME_BETWEEN = Messages.getString("DurationFilterItem.FilterMethodBetween");
	private final static String METHOD_NAME_EQUALS = "=";

	private final static String[] FILTER_METHOD_NAMES = new String[] { METHOD_NAME_GREATER, METHOD_NAME_LESS,
			METHOD_NAME_BETWEEN, METHOD_NAME_EQUALS };

	public DurationFilterItem(final String name, final AbstractDurationFilter filter, final int unit) {
		super(name, filter);
		this.filter = filter;
		// The unit is set on the filter here and written again on each confirmation in
		// writeSettingsToFilter.
		this.filter.setUnit(unit);
		this.unit = unit;

		// Each helper is bound to its wrapper, and writeSettingsToFilter reads the wrappers, not
		// the helpers.
		this.valueRangeHelperFirstDuration = new ValueRangeHelperDuration(unit, this.firstDuration);
		this.valueRangeHelperSecondDuration = new ValueRangeHelperDuration(unit, this.secondDuration);

		readSettingsFromFilter();
	}

	public void doConfirmSelection() {
		writeSettingsToFilter();
	}

	/**
	 * Only the model fields are reloaded; the widgets keep their old text until refresh is called.
	 */
	public void resetFilterValueToFilterState() {
		readSettingsFromFilter();
	}

	public void refresh() {
		// Pushes the stored key back as a combo index, then both wrappers as text, then matches
		// the second field's visibility to the combo.
		this.filterMethodCombo.select(getFilterMethodIndex(this.filterMethod));
		this.duration1Text.setText(this.valueRangeHelperFirstDuration.getDisplayFormat());
		this.duration2Text.setText(this.valueRangeHelperSecondDuration.getDisplayFormat());
		updateSecondValueTextFieldVisibility();
	}

	public void filterHasChanged() {
		readSettingsFromFilter();
	}

	@Override
	public String getFilterInfo() {
		// Returns null while the first field is empty, or while between is chosen and the second
		// field is empty.
		if (isNoFilterValuesSet()) {
			return null;
		} else {
			String filterMethodName = FILTER_METHOD_NAMES[getFilterMethodIndex(this.filterMethod)];
			// Between gives the method label, the first value with its unit, the localized AND and
			// the second value with its unit, all separated by spaces.
			String filterInfo = filterMethodName + " " + this.valueRangeHelperFirstDuration.getDisplayFormatWithUnit();
			if (this.filterMethod.equals("filtermethod-between")) {
				filterInfo += " "
						+ Messages.getString("DurationFilterItem.AND") + " " + this.valueRangeHelperSecondDuration.getDisplayFormatWithUnit(); //$NON-NLS-1$
			}
			return filterInfo;
		}

	}

	public Control createContent(final Composite parent) {
		final Group group = new Group(parent, SWT.NONE);
		// Four columns hold the combo, the first field and its unit label; the second field spans
		// two columns and is end-aligned, followed by its own unit label.
		final GridLayout groupLayout = new GridLayout(4, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);
		final GridData groupGD = new GridData(GridData.FILL_BOTH);
		groupGD.widthHint = 200;
		group.setLayoutData(groupGD);
		group.setText(getName());

		this.filterMethodCombo = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		final GridData filterMethodComboGD = new GridData();
		filterMethodComboGD.widthHint = 50;
		this.filterMethodCombo.setLayoutData(filterMethodComboGD);

		for (final String element : FILTER_METHOD_NAMES) {
			this.filterMethodCombo.add(element);
		}
		// This default is replaced by the stored method when refresh runs at the end of this
		// method.
		this.filterMethodCombo.select(0);
		this.filterMethodCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Visibility must change before updateFilter, because updateFilter parses the
				// second field only when it is visible.
				updateSecondValueTextFieldVisibility();
				updateFilter();
				fireValueChanged();
			}

		});

		this.duration1Text = new Text(group, SWT.BORDER | SWT.SINGLE);
		final GridData firstDateTextGD = new GridData();
		firstDateTextGD.widthHint = 75;
		this.duration1Text.setLayoutData(firstDateTextGD);
		this.duration1Text.addFocusListener(new FocusListener() {

			public void focusGained(final FocusEvent e) {
				DurationFilterItem.this.duration1Text.selectAll();
			}

			public void focusLost(final FocusEvent e) {
				// Leaving either field commits its text to the wrappers and notifies listeners.
				updateFilter();
				fireValueChanged();
			}

		});

		this.duration1Text.addVerifyListener(createVerifyListener(this.duration1Text));

		final Label duration1Label = new Label(group, SWT.NONE);
		final GridData firstDurationLabelGD = new GridData();
		firstDurationLabelGD.widthHint = 20;
		duration1Label.setLayoutData(firstDurationLabelGD);
		duration1Label.setText(ValueRangeHelperDuration.getDisplayFormatForUnit(this.unit));

		this.duration2Text = new Text(group, SWT.BORDER | SWT.SINGLE);
		final GridData secondDateTextGD = new GridData();
		secondDateTextGD.widthHint = 75;
		secondDateTextGD.horizontalSpan = 2;
		secondDateTextGD.horizontalAlignment = GridData.END;
		this.duration2Text.setLayoutData(secondDateTextGD);
		this.duration2Text.addFocusListener(new FocusListener() {

			public void focusGained(final FocusEvent e) {
				DurationFilterItem.this.duration2Text.selectAll();
			}

			public void focusLost(final FocusEvent e) {
				updateFilter();
				fireValueChanged();
			}

		});

		this.duration2Text.addVerifyListener(createVerifyListener(this.duration2Text));

		this.duration2Label = new Label(group, SWT.NONE);
		final GridData secondDurationLabelGD = new GridData();
		secondDurationLabelGD.widthHint = 20;
		this.duration2Label.setLayoutData(secondDurationLabelGD);
		this.duration2Label.setText(ValueRangeHelperDuration.getDisplayFormatForUnit(this.unit));

		// Fills the new widgets from the stored state and sets the second field's initial
		// visibility.
		refresh();

		return group;
	}

	private void updateFilter() {
		// Selection follows whether the required fields hold text, and it is computed before any
		// parsing.
		setSelected(isAllFilterValuesSet());
		try {
			// A NumberFormatException is dropped, so when the first field fails to parse the
			// second is not parsed either.
			this.valueRangeHelperFirstDuration.setPersistentValue(this.duration1Text.getText());
			// A hidden second field is ignored, so for methods other than between the old value
			// stays in secondDuration.
			if (this.duration2Text.isVisible()) {
				this.valueRangeHelperSecondDuration.setPersistentValue(this.duration2Text.getText());
			}
		} catch (final NumberFormatException e) {
		}
		this.filterMethod = FILTER_METHOD_ORDER[this.filterMethodCombo.getSelectionIndex()];

		// Without required confirmation the values reach the filter at once; otherwise they wait
		// for the dialog's confirmSelection.
		if (!isUserConfirmationNecessary()) {
			confirmSelection();
		}
	}

	public boolean isAllFilterValuesSet() {
		return !isNoFilterValuesSet();
	}

	public boolean isNoFilterValuesSet() {
		// Only emptiness is checked, not whether the text parses; between with first "5" and
		// second "" gives true.
		if ((this.duration1Text.getText().length() == 0)
				|| (this.filterMethodCombo.getText().equals(METHOD_NAME_BETWEEN) && (this.duration2Text.getText()
						.length() == 0))) {
			return true;
		} else {
			return false;
		}
	}

	private void updateSecondValueTextFieldVisibility() {
		final boolean shallBeVisible = this.filterMethodCombo.getText().equals(METHOD_NAME_BETWEEN);
		this.duration2Text.setVisible(shallBeVisible);
		this.duration2Label.setVisible(shallBeVisible);
	}

	private void readSettingsFromFilter() {
		this.firstDuration.setValue(new Long(this.filter.getFirstDuration()));
		this.secondDuration.setValue(new Long(this.filter.getSecondDuration()));
		this.filterMethod = this.filter.getFilterMethod();
	}

	private void writeSettingsToFilter() {
		this.filter.setFirstDuration(this.firstDuration.getValue());
		this.filter.setSecondDuration(this.secondDuration.getValue());
		this.filter.setFilterMethod(this.filterMethod);
		this.filter.setUnit(this.unit);
	}

	private NumberVerifyListener createVerifyListener(final Text textField) {
		return new LongVerifyListener(textField, true);
	}

	/**
	 * Linear search over the four keys; an unknown key gives -1.
	 */
	private int getFilterMethodIndex(final String method) {
		for (int i = 0; i < FILTER_METHOD_ORDER.length; i++) {
			if (FILTER_METHOD_ORDER[i].equals(method)) {
				return i;
			}
		}
		return -1;
	}
}
