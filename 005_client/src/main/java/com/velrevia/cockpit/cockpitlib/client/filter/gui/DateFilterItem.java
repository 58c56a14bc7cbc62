/*
 * Provides an SWT filter control for a date-valued filter: a combo picks the comparison (is,
 * before, after, null, between), and up to two date pickers supply the bounds. The chosen method
 * key and the two dates are held as pending state. That state is loaded from the filter at
 * construction, by filterHasChanged or by a reset, and is written back in doConfirmSelection.
 * Every widget event runs updateFilter, which reads the pickers through one shared Calendar,
 * stores the pending values and confirms them at once when no user confirmation is needed.
 * createContent must run before any method that reads the widgets.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDateValuesFilter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;

public class DateFilterItem extends AbstractFilterItem {

	private String						name					= null;
	private AbstractDateValuesFilter	filter					= null;

	/**
	 * Stays null until createContent builds it, like both pickers; getFilterInfo, the two
	 * value-set checks, refresh and updateFilter all dereference these widgets.
	 */
	private Combo						filterMethodCombo		= null;

	private DateTime					firstDateWidget			= null;
	private DateTime					secondDateWidget		= null;

	/**
	 * Pending state: the internal method key and the two bounds. They can differ from the filter
	 * until doConfirmSelection copies them over.
	 */
	private String						filterMethod;
	private Date						firstDate;
	private Date						secondDate;

	/**
	 * Localized combo labels; createContent adds them in this order, and refresh relies on indices
	 * 0 to 4 matching it.
	 */
	private static final String			FILTER_EQUALS			= Messages.getString("DateFilterItem.0"); //$NON-NLS-1$
	private static final String			FILTER_LESS_THAN		= Messages.getString("DateFilterItem.1"); //$NON-NLS-1$
	private static final String			FILTER_GREATER_THAN		= Messages.getString("DateFilterItem.2"); //$NON-NLS-1$
	private static final String			FILTER_NULL				= Messages.getString("DateFilterItem.4"); //$NON-NLS-1$
	private static final String			FILTER_BETWEEN			= Messages.getString("DateFilterItem.5"); //$NON-NLS-1$
	/**
	 * Turns a method key into its label for getFilterInfo, while filterMethodDisplay turns a combo
	 * label back into a key for updateFilter. The two maps must stay inverse, so the five labels
	 * must be distinct.
	 */
	private static Map<String, String>	filterMethodMap			= new HashMap<String, String>(5);

	private static Map<String, String>	filterMethodDisplay;

	/**
	 * Reused by every date conversion. Callers set only day, month and year, so hour and smaller
	 * fields carry over from when it was created or from the last setTime in refresh.
	 */
	private final Calendar				cal;

	static {
		filterMethodMap.put("is", FILTER_EQUALS); //$NON-NLS-1$
		filterMethodMap.put("before", FILTER_LESS_THAN); //$NON-NLS-1$
		filterMethodMap.put("after", FILTER_GREATER_THAN); //$NON-NLS-1$
		filterMethodMap.put("null", FILTER_NULL); //$NON-NLS-1$
		filterMethodMap.put("between", FILTER_BETWEEN); //$NON-NLS-1$

		filterMethodDisplay = new HashMap<String, String>(5);
		filterMethodDisplay.put(FILTER_EQUALS, "is"); //$NON-NLS-1$
		filterMethodDisplay.put(FILTER_LESS_THAN, "before"); //$NON-NLS-1$
		filterMethodDisplay.put(FILTER_GREATER_THAN, "after"); //$NON-NLS-1$
		filterMethodDisplay.put(FILTER_NULL, "null"); //$NON-NLS-1$
		filterMethodDisplay.put(FILTER_BETWEEN, "between"); //$NON-NLS-1$
	}

	public DateFilterItem(final String name, final AbstractDateValuesFilter filter) {
		super(name, filter);
		this.name = name;
		this.filter = filter;

		// Seeds the pending state from the filter so that refresh can show it once the widgets
		// exist.
		this.filterMethod = filter.getFilterMethod();
		this.firstDate = filter.getFirstDateValue();
		this.secondDate = filter.getSecondDateValue();

		this.cal = Calendar.getInstance();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getFilterInfo() {
		if (this.isNoFilterValuesSet()) {
			return null;
		}
		// Starts from the label of the pending method key; getFilterInfo has already returned null
		// if isNoFilterValuesSet reported nothing set.
		String filterInfo = this.filterMethodMap.get(this.filterMethod);

		// date...
		final DateFormat dateFormat = DateFormat.getDateInstance();
		// Every method except null shows the first date. SWT DateTime and Calendar both count
		// months from zero, so getMonth passes straight into Calendar.MONTH.
		if (!this.filterMethod.equals("null")) {
			this.cal.set(Calendar.DAY_OF_MONTH, this.firstDateWidget.getDay());
			this.cal.set(Calendar.MONTH, this.firstDateWidget.getMonth());
			this.cal.set(Calendar.YEAR, this.firstDateWidget.getYear());
			filterInfo += " " + dateFormat.format(this.cal.getTime()); //$NON-NLS-1$
		}

		// For between the text reads label, first date, joining message, second date, separated by
		// spaces; for before it is just the label, a space and the formatted first date.
		if (this.filterMethod.equals("between")) { //$NON-NLS-1$
			filterInfo += " " + Messages.getString("DateFilterItem.7") + " "; //$NON-NLS-1$ //$NON-NLS-2$
			this.cal.set(Calendar.DAY_OF_MONTH, this.secondDateWidget.getDay());
			this.cal.set(Calendar.MONTH, this.secondDateWidget.getMonth());
			this.cal.set(Calendar.YEAR, this.secondDateWidget.getYear());
			filterInfo += " " + dateFormat.format(this.cal.getTime()); //$NON-NLS-1$
		}

		return filterInfo;
	}

	@Override
	public Control createContent(final Composite parent) {

		// Three-column grid: the combo and the first date take one column each, and the second
		// date spans two columns aligned to the end.
		final Group group = new Group(parent, SWT.NONE);
		final GridLayout groupLayout = new GridLayout(3, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);

		final GridData groupGD = new GridData(GridData.FILL_BOTH);
		groupGD.widthHint = 200;
		group.setLayoutData(groupGD);

		group.setText(this.getName());

		this.filterMethodCombo = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		final GridData filterMethodComboGD = new GridData();
		filterMethodComboGD.widthHint = 50;
		this.filterMethodCombo.setLayoutData(filterMethodComboGD);

		// This order fixes the indices that refresh selects, so keep both in step; select(0) only
		// holds until refresh applies the pending method.
		this.filterMethodCombo.add(FILTER_EQUALS);
		this.filterMethodCombo.add(FILTER_LESS_THAN);
		this.filterMethodCombo.add(FILTER_GREATER_THAN);
		this.filterMethodCombo.add(FILTER_NULL);
		this.filterMethodCombo.add(FILTER_BETWEEN);
		this.filterMethodCombo.select(0);
		// Changing the method first updates picker visibility, then stores the new key and dates,
		// then notifies listeners.
		this.filterMethodCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				DateFilterItem.this.enableDateFields();
				DateFilterItem.this.updateFilter();
				DateFilterItem.this.fireValueChanged();
			}
		});

		this.firstDateWidget = new DateTime(group, SWT.DATE);
		// A date change does not alter visibility, so only the filter update and the notification
		// run.
		this.firstDateWidget.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// nothing to do
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				DateFilterItem.this.updateFilter();
				DateFilterItem.this.fireValueChanged();
			}
		});
		final GridData firstDateWidgetGD = new GridData();
		firstDateWidgetGD.widthHint = 75;
		this.firstDateWidget.setLayoutData(firstDateWidgetGD);

		this.secondDateWidget = new DateTime(group, SWT.DATE);
		this.secondDateWidget.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// nothing to do
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				DateFilterItem.this.updateFilter();
				DateFilterItem.this.fireValueChanged();
			}
		});
		final GridData secondDateWidgetGD = new GridData();
		secondDateWidgetGD.widthHint = 75;
		secondDateWidgetGD.horizontalSpan = 2;
		secondDateWidgetGD.horizontalAlignment = GridData.END;
		this.secondDateWidget.setLayoutData(secondDateWidgetGD);

		// Must come after all widgets exist, since it sets the combo and both pickers from the
		// pending state.
		this.refresh();

		return group;

	}

	/**
	 * between shows both pickers, null hides both, and every other label shows only the first. The
	 * comparison is on the combo text, so it depends on the labels being distinct.
	 */
	private void enableDateFields() {
		if (this.filterMethodCombo.getText().equals(FILTER_BETWEEN)) {
			this.showFirstDate(true);
			this.showSecondDate(true);
		} else if (this.filterMethodCombo.getText().equals(FILTER_NULL)) {
			this.showFirstDate(false);
			this.showSecondDate(false);
		} else {
			this.showFirstDate(true);
			this.showSecondDate(false);
		}
	}

	@Override
	public boolean isNoFilterValuesSet() {
		// Formats the first picker's date and reports no values set only when that text is empty.
		boolean noValuesSet = true;

		final DateFormat dateFormat = DateFormat.getDateInstance();
		this.cal.set(Calendar.DAY_OF_MONTH, this.firstDateWidget.getDay());
		this.cal.set(Calendar.MONTH, this.firstDateWidget.getMonth());
		this.cal.set(Calendar.YEAR, this.firstDateWidget.getYear());
		final String filterInfo = dateFormat.format(this.cal.getTime());
		noValuesSet &= filterInfo.length() == 0;

		return noValuesSet;
	}

	@Override
	public boolean isAllFilterValuesSet() {
		boolean allValuesSet = true; // a date is always selected (today, at the worst)

		// Counts all values as set when the formatted first date is non-empty; the second picker
		// is not consulted, even for between.
		final DateFormat dateFormat = DateFormat.getDateInstance();
		this.cal.set(Calendar.DAY_OF_MONTH, this.firstDateWidget.getDay());
		this.cal.set(Calendar.MONTH, this.firstDateWidget.getMonth());
		this.cal.set(Calendar.YEAR, this.firstDateWidget.getYear());
		final String filterInfo = dateFormat.format(this.cal.getTime());
		allValuesSet &= filterInfo.length() > 0;

		return allValuesSet;
	}

	@Override
	public void doConfirmSelection() {
		// Pushes the pending key and both dates to the filter; the second date is passed for every
		// method.
		this.filter.setFilterValue(this.filterMethod);
		this.filter.setDateValue(this.firstDate, this.secondDate);
	}

	@Override
	public void resetFilterValueToFilterState() {
		// Discards unconfirmed edits by reloading the pending state from the filter; the widgets
		// keep their contents until refresh runs.
		this.filterMethod = this.filter.getFilterMethod();
		this.firstDate = this.filter.getDateValue();
		this.secondDate = this.filter.getSecondDateValue();
	}

	private void updateFilter() {

		// is the filter activated?
		boolean activateFilter = false;
		// The item is marked selected when the first picker reports a day above zero.
		activateFilter |= this.firstDateWidget.getDay() > 0;

		this.setSelected(activateFilter);

		// update filter values...

		// get first date
		this.cal.set(Calendar.DAY_OF_MONTH, this.firstDateWidget.getDay());
		this.cal.set(Calendar.MONTH, this.firstDateWidget.getMonth());
		this.cal.set(Calendar.YEAR, this.firstDateWidget.getYear());
		final Date firstDateValue = this.cal.getTime();

		// get second date
		this.cal.set(Calendar.DAY_OF_MONTH, this.secondDateWidget.getDay());
		this.cal.set(Calendar.MONTH, this.secondDateWidget.getMonth());
		this.cal.set(Calendar.YEAR, this.secondDateWidget.getYear());
		final Date secondDateValue = this.cal.getTime();

		// Both pickers are read whatever the method, so a hidden picker still supplies a stored
		// date.
		this.firstDate = firstDateValue;
		this.secondDate = secondDateValue;

		// Maps the combo label back to its key; a label with no entry yields null, and the
		// previous key is kept.
		final String shownFilterMethod = DateFilterItem.filterMethodDisplay.get(this.filterMethodCombo.getText());
		if (shownFilterMethod != null) {
			this.filterMethod = shownFilterMethod;
		}

		// Without a confirmation step, the new values reach the filter at once through
		// confirmSelection.
		if (!this.isUserConfirmationNecessary()) {
			this.confirmSelection();
		}
	}

	@Override
	public void refresh() {
		// Hides the second picker first; enableDateFields at the end shows it again only for
		// between.
		this.showSecondDate(false);

		// Each key selects its fixed combo index; an unknown key leaves the current selection
		// unchanged.
		if (this.filterMethod.equals("is")) { //$NON-NLS-1$
			this.filterMethodCombo.select(0);
		}
		if (this.filterMethod.equals("before")) { //$NON-NLS-1$
			this.filterMethodCombo.select(1);
		}
		if (this.filterMethod.equals("after")) { //$NON-NLS-1$
			this.filterMethodCombo.select(2);
		}
		if (this.filterMethod.equals("null")) { //$NON-NLS-1$
			this.filterMethodCombo.select(3);
		}
		if (this.filterMethod.equals("between")) { //$NON-NLS-1$
			this.filterMethodCombo.select(4);
		}

		final Date firstDateTimestamp = this.firstDate;
		// Both pending dates must be non-null here, since Calendar.setTime needs a date. The
		// calendar then yields year, zero-based month and day for the picker.
		this.cal.setTime(firstDateTimestamp);
		this.firstDateWidget.setDate(this.cal.get(Calendar.YEAR), this.cal.get(Calendar.MONTH),
				this.cal.get(Calendar.DAY_OF_MONTH));

		final Date secondDateTimestamp = this.secondDate;
		this.cal.setTime(secondDateTimestamp);
		this.secondDateWidget.setDate(this.cal.get(Calendar.YEAR), this.cal.get(Calendar.MONTH),
				this.cal.get(Calendar.DAY_OF_MONTH));

		this.enableDateFields();
	}

	private void showFirstDate(final boolean value) {
		this.firstDateWidget.setVisible(value);
	}

	private void showSecondDate(final boolean value) {
		this.secondDateWidget.setVisible(value);
	}

	@Override
	public void filterHasChanged() {
		// Reloads the pending state from the filter's first and second date values; the widgets
		// show it only after refresh.
		this.filterMethod = this.filter.getFilterMethod();
		this.firstDate = this.filter.getFirstDateValue();
		this.secondDate = this.filter.getSecondDateValue();
	}
}
