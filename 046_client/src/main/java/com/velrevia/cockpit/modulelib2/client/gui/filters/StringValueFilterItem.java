/*
 * Presents a labelled single-line text field whose trimmed content becomes a substring value for
 * an AbstractStringValueFilter. The field exists only after createContent, so refresh,
 * getFilterInfo and both set-state checks depend on that call having run. Leaving the field trims
 * the text into value and marks the item selected when it is non-empty. It then confirms the value
 * to the filter unless user confirmation is required, and fires a value change.
 */
package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractFilterItem;
import com.velrevia.cockpit.modulelib2.client.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A filter item for string values. User just enters a string he wants to be
 * included in the filter value (String from Object contains the search string as substrings)
 */
public class StringValueFilterItem extends AbstractFilterItem {

	private final String name;
	private final AbstractStringValueFilter filter;
	private Text txtString;
	/**
	 * Pending text, kept apart from the widget so it can be reset from the filter and written back
	 * by refresh.
	 */
	private String value;

	public StringValueFilterItem(final String name, final AbstractStringValueFilter filter) {
		super(name, filter);
		this.name = name;
		this.filter = filter;
		// Starts from the filter's UI form, so the first refresh shows the current filter state.
		this.value = filter.getUIRepresentation();
	}

	public String getName() {
		return name;
	}

	@Override
	public void refresh() {
		if (value != null) {
			txtString.setText(value);
		} else {
			txtString.setText("");
		}
	}

	@Override
	public String getFilterInfo() {
		// Returns the raw, untrimmed widget text, unlike value.
		final String textString = txtString.getText();

		if (textString != null) {
			return textString;
		}

		return null;
	}

	@Override
	public Control createContent(final Composite parent) {

		final Group group = new Group(parent, SWT.NONE);
		final GridLayout groupLayout = new GridLayout(2, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);
		final GridData groupGD = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(groupGD);
		group.setText(getName());

		final Label lbl = new Label(group, SWT.NONE);
		lbl.setText(Messages.getString("StringValueFilterItem.Substring"));//$NON-NLS-1$

		txtString = new Text(group, SWT.BORDER | SWT.SINGLE);
		txtString.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtString.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent e) {
				txtString.selectAll();
			}

			@Override
			public void focusLost(final FocusEvent e) {
				// The filter is updated before listeners are notified, so they see the new state.
				updateFilter();
				fireValueChanged();
			}

		});

		// Fills the newly created field from value.
		refresh();

		return group;
	}

	@Override
	public boolean isNoFilterValuesSet() {

		// Whitespace-only text counts as no value; the next check is its exact complement.
		if (txtString.getText().trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isAllFilterValuesSet() {

		if (txtString.getText().trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	private void updateFilter() {
		value = txtString.getText().trim();
		// Example: entering "  abc " stores "abc" and selects the item, while entering only spaces
		// stores an empty string and deselects it.
		setSelected(value.length() > 0);

		if (!isUserConfirmationNecessary()) {
			confirmSelection();
		}
	}

	@Override
	public void doConfirmSelection() {
		filter.setFilterFromUI(value);
	}

	@Override
	public void resetFilterValueToFilterState() {
		value = filter.getUIRepresentation();

	}

	@Override
	public void filterHasChanged() {
		// Takes getFilterValue rather than the UI form used by the reset; the widget shows it only
		// after refresh.
		value = filter.getFilterValue();
	}
}
