/*
 * Edits one substring value for a substring filter through a titled group with a label and a
 * single-line text field. It follows the same flow as the other text filter items: focus loss
 * trims the field into the pending value, marks the item selected when non-empty and confirms it
 * at once unless user confirmation is needed, and doConfirmSelection writes value to the filter.
 * Here refresh shows value rather than re-reading the filter, and getFilterInfo reads the field
 * itself. The field exists only after createContent, so refresh, getFilterInfo and the isNo/isAll
 * checks need that call first.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractSubStringValueFilter;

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

public class SubstringFilterItem extends AbstractFilterItem {

	/**
	 * Own copy of the display name, returned by the getName override and used as the group title.
	 */
	private String name = null;

	private AbstractSubStringValueFilter filter = null;

	private Text txtSubstring = null;

	/**
	 * Pending substring, first taken from the filter and possibly null.
	 */
	private String value;
	
	public SubstringFilterItem(String name, AbstractSubStringValueFilter filter) {
		super(name, filter);

		this.name = name;
		this.filter = filter;
		this.value = filter.getFilterValue();
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * 
	 * @return a String, that will be shown to the user as status information for this filter. If the return value is null, no information will be displayed.
	 */
	public String getFilterInfo() {
		// Returns the raw, untrimmed field text, so leading or trailing blanks appear in the
		// status text even though the value given to the filter is trimmed.
		String textSubString = txtSubstring.getText();
		if(textSubString != null) {
			return textSubString;
		}
		return null;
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
		lbl.setText(Messages.getString("SubstringFilterItem.0")); //$NON-NLS-1$

		txtSubstring = new Text(group, SWT.BORDER | SWT.SINGLE);
		txtSubstring.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtSubstring.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				txtSubstring.selectAll();
			}
			public void focusLost(FocusEvent e) {
				updateFilter();
				fireValueChanged();
			}
		});
	
		// At this point value still holds whatever it was last set to, which is the filter's value
		// unless the user has already edited it.
		refresh();
		
		return group;
	}
	
	public boolean isNoFilterValuesSet() {
		boolean noValuesSet = true;
		// Because noValuesSet starts as true, the result is just this check: true when the trimmed
		// field text is empty.
		noValuesSet &= (txtSubstring.getText().trim().length() == 0);
		return noValuesSet;
	}
	
	public boolean isAllFilterValuesSet() {
		boolean allValuesSet = true;
		// Starting from true, the result equals this check alone, so for one field it is the
		// opposite of isNoFilterValuesSet.
		allValuesSet &= (txtSubstring.getText().trim().length() > 0);
		return allValuesSet;
	}
	
	private void updateFilter() {		
		// apply filters
		value = txtSubstring.getText().trim();
		
		// For example, " foo" gives "foo" and selects the item; a blank field gives "" and
		// deselects it, but "" is still what doConfirmSelection passes on.
		setSelected(value.length() > 0);

		// is confirm filter operation required
		if (!isUserConfirmationNecessary()) {
			confirmSelection();
		}
	}

	public void doConfirmSelection() {
		filter.setFilterValue(value);		
	}

	public void resetFilterValueToFilterState() {
		this.value = filter.getFilterValue();
	}
	
	public void refresh() {
		// Shows the pending value, so calling refresh after resetFilterValueToFilterState or
		// filterHasChanged puts the filter's value back into the field.
		if(value != null) {
			txtSubstring.setText(value);
		} else {
			txtSubstring.setText(""); //$NON-NLS-1$
		}
	}
		
	public void filterHasChanged() {
		this.value = filter.getFilterValue();
	}

}
