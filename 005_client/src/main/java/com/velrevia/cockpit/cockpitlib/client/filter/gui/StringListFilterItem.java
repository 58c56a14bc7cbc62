/*
 * Edits one free-text value for a string-list filter through a titled group holding a label and a
 * single-line text field. The typed text is kept in value, apart from the filter: when the field
 * loses focus it is trimmed into value, the item is marked selected if non-empty, and
 * doConfirmSelection later writes value into the filter. resetFilterValueToFilterState and
 * filterHasChanged copy the filter's value back into value. createContent must run before refresh,
 * isNoFilterValuesSet or isAllFilterValuesSet, because those read txtValue, which only
 * createContent assigns.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractStringListFilter;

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

public class StringListFilterItem extends AbstractFilterItem {

	private final AbstractStringListFilter filter;
	private Text txtValue;
	/**
	 * Pending value, first taken from the filter and possibly null; it changes only in
	 * updateFilter or when it is re-read from the filter.
	 */
	private String value;
	
	public StringListFilterItem(String name, AbstractStringListFilter filter) {
		super(name, filter);
		this.filter = filter;
		this.value = filter.getFilterValue();
	}
	
	public void refresh() {
		// The field is filled from the filter itself, not from value, so an unconfirmed edit is
		// replaced by the filter's value; a null value shows as an empty field.
		String filterValue = filter.getFilterValue();
		if(filterValue != null) {
			txtValue.setText(filter.getFilterValue());
		} else  {
			txtValue.setText(""); //$NON-NLS-1$
		}
	}
	
	/**
	 *
	 * @return a String, that will be shown to the user as status information for this filter. If the return value is null, no information will be displayed.
	 */
	public String getFilterInfo() {
		// Returns the pending value, so the status text already shows trimmed input that has not
		// been confirmed; it is null while neither the filter nor the user has supplied one.
		return value;
	}
	
	public Control createContent(Composite parent) {
		Group group = new Group(parent, 0);
		GridLayout groupLayout = new GridLayout(1, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);
		GridData groupGD = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(groupGD);
		group.setText(getName());

		Label lbl = new Label(group, 0);
		lbl.setText(Messages.getString("StringListFilterItem.Label")); //$NON-NLS-1$

		txtValue = new Text(group, SWT.BORDER | SWT.SINGLE);
		txtValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Selecting all on focus lets new typing replace the old text; on focus loss updateFilter
		// runs before fireValueChanged, so listeners see the updated value.
		txtValue.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				txtValue.selectAll();
			}
			public void focusLost(FocusEvent e) {
				updateFilter();
				fireValueChanged();
			}
		});
		
		refresh();
		
		return group;
	}

	public boolean isNoFilterValuesSet() {		
		// Whitespace-only text counts as empty, and isAllFilterValuesSet is the exact opposite for
		// this single field.
		if(txtValue.getText().trim().length() == 0) {
			return true;
		}
		return false;
	}

	public boolean isAllFilterValuesSet() {
		if(txtValue.getText().trim().length() != 0) {
			return true;
		}
		return false;		
	}

	
	private void updateFilter() {		
		// apply filters
		value = txtValue.getText().trim();

		// For example, "  abc " becomes "abc" and selects the item, while "   " becomes "" and
		// deselects it; "" rather than null is what later reaches the filter.
		setSelected(value.length() > 0);
		
		// is confirm filter operation required
		if (!isUserConfirmationNecessary()) {
			// The value goes to the filter only here or through a later confirmation; until then
			// it stays pending in value.
			confirmSelection();
		}
	}

	public void doConfirmSelection() {
		filter.setFilterValue(value);
	}

	public void resetFilterValueToFilterState() {
		this.value = filter.getFilterValue();
	}
	
	public void filterHasChanged() {
		this.value = filter.getFilterValue();
	}

}
