/*
 * A single checkbox that edits the boolean value of an AbstractBooleanValueFilter. The pending
 * value starts from the filter, follows the checkbox, and is written with setValue on
 * confirmation; filter changes copy the value back. The info text and the all/none queries are all
 * derived from that pending value.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractBooleanValueFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class BooleanFilterItem extends AbstractFilterItem {
	/**
	 * Own copies with the narrower filter type, assigned after the super constructor has run.
	 */
	private String name = null;
	private AbstractBooleanValueFilter filter = null;
	
	private Button checkBoolean = null;
	private boolean value;
	
	public BooleanFilterItem(String name, AbstractBooleanValueFilter filter) {
		super(name, filter);
		this.name = name;
		this.filter = filter;
		this.value = filter.getValue();
	}

	public String getName() {
		return this.name;
	}
	
	public String getFilterInfo() {
		// The first message key is used for true and the second for false.
		return value ? Messages.getString("BooleanFilterItem.0") : Messages.getString("BooleanFilterItem.1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	
	public Control createContent(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout groupLayout = new GridLayout(2, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);
		GridData groupGD = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(groupGD);
		group.setText(getName());

		checkBoolean = new Button(group, SWT.CHECK);
		checkBoolean.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		checkBoolean.setText(this.name);
		checkBoolean.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateFilter();
				BooleanFilterItem.this.fireValueChanged();
			}
		});
		
		// Shows the pending value in the new checkbox.
		update();
		return group;
	}

	public boolean isNoFilterValuesSet() {
		return !value;
	}
	public boolean isAllFilterValuesSet() {
		return value;
	}
	private void updateFilter(){
		this.value = checkBoolean.getSelection();
		// Any click marks the item selected, so unchecking leaves the filter active with the value
		// false.
		super.setSelected(true);
		
		if (!this.isUserConfirmationNecessary()) {
			this.confirmSelection();
		}
	}
	
	@Override
	public void doConfirmSelection() {
		// Writes only the value; confirmSelection sets the active flag afterwards.
		this.filter.setValue(this.value);
	}
	
	@Override
	public void resetFilterValueToFilterState() {
		this.value = filter.getValue();
	}

	private void update(){
		// Needs createContent to have built the checkbox, so refresh must not run before it.
		this.checkBoolean.setSelection(value);
	}
	
	public void refresh() {
		update();
	}
	@Override
	public void filterHasChanged() {
		// Reloads the value exactly as resetFilterValueToFilterState does; the checkbox itself is
		// updated only by refresh.
		this.value = filter.getValue();
	}

}
