/*
 * Lets the user choose any number of allowed values for a text-values filter, showing each choice
 * as a check button inside a titled group. Callers fill the raw parallel lists texts and values
 * before createContent, which makes one button per pair with the text as label and the value as
 * data, checked when passValues contains it. Toggling any button rebuilds passValues from all
 * checked buttons, confirms it unless user confirmation is needed and tells listeners;
 * doConfirmSelection hands the list to filter.setPassValues. Buttons are dropped on dispose, so
 * later checks see an empty list.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;

import java.util.ArrayList;
import java.util.Iterator;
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

public class TextListFilterItem extends AbstractFilterItem {
	
	/**
	 * Placed between the labels of checked buttons in the status text.
	 */
	private static final String FILTER_INFO_SEPARATOR = ", "; //$NON-NLS-1$
	
	/**
	 * Untyped lists read back with String casts; index i of texts is the label for index i of
	 * values.
	 */
	private final List texts = new ArrayList();
	private final List values = new ArrayList();
	
	private final AbstractTextValuesFilter filter;
	
	/**
	 * Holds the check Buttons made by createContent, in creation order; each element is cast back
	 * to Button when read.
	 */
	private final List tableItems = new ArrayList();

	/**
	 * Pending pass values, started as a copy of the filter's list.
	 */
	private List passValues;
	
	public TextListFilterItem(String name, AbstractTextValuesFilter filter) {

		super(name, filter);
		
		this.filter = filter;
		this.passValues = new ArrayList(filter.getPassValues());
	}
	
	public void addFilterValue(String text, String value) {
		texts.add(text);
		values.add(value);
	}
	
	public void clearFilterValues() {
		texts.clear();
		values.clear();
	}
	
	/**
	 * Replaces all entries and uses each element as both label and value; an element that is not a
	 * String throws ClassCastException at the cast.
	 */
	public void setFilterValues(List filterValues) {
		texts.clear();
		values.clear();
		
		for (Iterator valueIter = filterValues.iterator(); valueIter.hasNext();) {
			String value = (String)valueIter.next();
			texts.add(value);
			values.add(value);
		}
	}
	
	public String getFilterInfo() {
		// Returns null when no button is checked; otherwise checked labels joined in creation
		// order, for example "Red, Blue".
		if (isNoFilterValuesSet()) return null;
		
		StringBuffer filterInfo = new StringBuffer();
		
		for (Iterator itemIter = tableItems.iterator(); itemIter.hasNext();) {
			Button button = (Button)itemIter.next();
			
			if (button.getSelection()) {
				if (filterInfo.length() > 0) filterInfo.append(FILTER_INFO_SEPARATOR);
				filterInfo.append(button.getText());
			}
		}
		
		return filterInfo.toString();
	}
	
	public void refresh() {
		// Reapplies the pending list to existing buttons, for example after
		// resetFilterValueToFilterState.
		for (Iterator buttonIter = tableItems.iterator(); buttonIter.hasNext();) {
			Button button = (Button)buttonIter.next();
			updateValueCheckState(button);
		}
	}
	
	public Control createContent(Composite parent) {
		// The group gets a vertical scroll style and is titled with getName().
		Group composite = new Group(parent, SWT.V_SCROLL);
		
		GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.verticalSpacing = 2;
		compositeLayout.horizontalSpacing = 2;
		composite.setLayout(compositeLayout);
		GridData compositeGD = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(compositeGD);
		composite.setText(getName());

		for (int i = 0; i < texts.size(); i++) {
			Button button = new Button(composite, SWT.CHECK); 
			String text = (String)texts.get(i);
			String value = (String)values.get(i);
			
			button.setText(text);
			button.setData(value);

			// Each button has its own listener, but any toggle rebuilds the whole list from all
			// buttons before listeners are told.
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					updateFilter();
					fireValueChanged();
				}
			});
			
			// Initial check state comes from passValues as it stands when createContent runs.
			updateValueCheckState(button);
			
			tableItems.add(button);
		}

		// Clearing on dispose keeps later calls from reading disposed buttons.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				tableItems.clear();
			}
		});
	
		return composite;
	}
	
	
	/**
	 * With no buttons this and isAllFilterValuesSet both return true.
	 */
	public boolean isNoFilterValuesSet() {
		for (Iterator itemIter = tableItems.iterator(); itemIter.hasNext();) {
			Button item = (Button)itemIter.next();
			
			if (item.getSelection()) return false;
		}
		
		return true;
	}
	
	public boolean isAllFilterValuesSet() {
		for (Iterator itemIter = tableItems.iterator(); itemIter.hasNext();) {
			Button item = (Button)itemIter.next();
			
			if (!item.getSelection()) return false;
		}
		
		return true;
	}
	
	/**
	 * Rebuilds in button order: buttons x, y, z with x and z checked give [value of x, value of
	 * z].
	 */
	private void updateFilter() {
		passValues.clear();
		
		for (Iterator itemIter = tableItems.iterator(); itemIter.hasNext();) {
			Button button = (Button)itemIter.next();
			
			if(button.getSelection()) {
				String value = (String)button.getData();
				passValues.add(value);
			}
		}
		
		// is confirm filter operation required
		if (!isUserConfirmationNecessary()) {
			confirmSelection();
		}
	}
	
	public void doConfirmSelection() {
		// Passes the passValues list object itself to the filter.
		filter.setPassValues(passValues);
	}
	
	public void resetFilterValueToFilterState() {
		// A fresh copy replaces the list, so the filter's own list object is not shared.
		passValues = new ArrayList(filter.getPassValues());
	}
	
	private void updateValueCheckState(Button button) {
		String value = (String)button.getData();
		// Membership is tested with equals, so buttons sharing a value are checked or unchecked
		// together.
		button.setSelection(passValues.contains(value));
	}

	public void filterHasChanged() {
		// Takes the list object the filter returns as passValues directly, unlike
		// resetFilterValueToFilterState, which makes a copy.
		this.passValues = this.filter.getPassValues();
	}

}
