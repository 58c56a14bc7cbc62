/*
 * Lets the user choose any number of allowed values for a text-values filter from a checkbox
 * table. Callers first fill the parallel texts and values lists; createContent turns each pair
 * into a table row labelled with the text, carrying the value as data, and checked when passValues
 * contains that value. Every table selection event rebuilds passValues from the checked rows, and
 * doConfirmSelection hands that list to filter.setPassValues. Rows are forgotten when the table is
 * disposed, so later queries behave as if there were no rows.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TableListFilterItem extends AbstractFilterItem {

	/**
	 * Placed between the labels of checked rows in the status text.
	 */
	private static final String FILTER_INFO_SEPARATOR = ", "; //$NON-NLS-1$

	private String name = null;
	
	/**
	 * Index i of texts is the label for index i of values; entries are only added or cleared as
	 * pairs, and only createContent reads them, so later changes do not alter an existing table.
	 */
	private final List<String> texts = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	
	protected AbstractTextValuesFilter filter = null;
	
	/**
	 * Rows made by createContent, in the order of texts; emptied when the table is disposed.
	 */
	private final List<TableItem>	tableItems = new ArrayList<TableItem>();

	/**
	 * Pending pass values, started as a copy of the filter's list so that checking rows does not
	 * touch the filter before doConfirmSelection.
	 */
	private List<String> passValues;
		
	public TableListFilterItem(String name, AbstractTextValuesFilter filter) {
		super(name, filter);

		this.name = name;
		this.filter = filter;
		this.passValues = new ArrayList<String>(filter.getPassValues());
	}

	
	public void addFilterValue(String text, String value) {
		texts.add(text);
		values.add(value);
	}
	
	/**
	 * Replaces all entries, using each string both as label and as value.
	 */
	public void setFilterValues(List<String> filterValues) {
		texts.clear();
		values.clear();
				
		for (String value: filterValues) {
			addFilterValue(value, value);
		}
	}
	
	public void clearFilterValues() {
		texts.clear();
		values.clear();
	}


	public String getName() {
		return name;
	}
	
	public String getFilterInfo() {
		
		// No checked row, including before createContent or after disposal, gives null; otherwise
		// checked labels join in row order, for example rows "A", "B", "C" with A and C checked
		// give "A, C".
		if (isNoFilterValuesSet()) return null;
		
		StringBuffer filterInfo = new StringBuffer();
		
		for (TableItem item: tableItems) {
			
			if (item.getChecked()) {
				
				if (filterInfo.length() > 0) {
					
					filterInfo.append(FILTER_INFO_SEPARATOR);
				}
				
				filterInfo.append(item.getText());
			}
		}

		return filterInfo.toString();
	}
	
	public void refresh() {
		for (TableItem item: tableItems) {
			updateValueCheckState(item);
		}
	}
		
	public Control createContent(Composite parent) {
		// SWT.CHECK gives each row its own checkbox, which is what getChecked and setChecked read
		// and set.
		Table table = new Table(parent, SWT.CHECK
								| SWT.V_SCROLL | SWT.BORDER);
		
		GridLayout tableLayout = new GridLayout(1, false);
		tableLayout.verticalSpacing = 2;
		tableLayout.horizontalSpacing = 2;
		 
		table.setLayout(tableLayout);
		GridData tableGD = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(tableGD);

		for (int i = 0; i < texts.size(); i++) {
			TableItem tableItem = new TableItem(table, SWT.NONE); 
			String text = texts.get(i);
			String value = values.get(i);
			
			// A null label is shown as empty text, while the value is stored as data unchanged.
			if (text == null) text = ""; //$NON-NLS-1$
			
			tableItem.setText(text);
			tableItem.setData(value);

			updateValueCheckState(tableItem);
			
			tableItems.add(tableItem);
		}

		// Any selection event on the table, checkbox toggles included, rebuilds the whole pass
		// list before listeners are told.
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				updateFilter();
				fireValueChanged();
			}
		});

		// Dropping the rows on dispose keeps the other methods from touching disposed items.
		table.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				tableItems.clear();
			}
		});
	
		return table;
	}

	/**
	 * With no rows both this and isAllFilterValuesSet return true.
	 */
	public boolean isNoFilterValuesSet() {
		for (TableItem item: tableItems) {
			if (item.getChecked()) return false;
		}
		
		return true;
	}

	public boolean isAllFilterValuesSet() {
		for (TableItem item: tableItems) {
			if (!item.getChecked()) return false;
		}
		
		return true;
	}
	
	
	/**
	 * Rebuilds the list in row order: with rows A, B, C and only B checked, passValues becomes
	 * [value of B] and the item is selected; with none checked it becomes empty and the item is
	 * deselected.
	 */
	protected void updateFilter() {

		boolean activateFilter = false;
		passValues.clear();
		
		for (TableItem item: tableItems) {
			if(item.getChecked()) {
				
				String value = (String)(item.getData());
				passValues.add(value);
				
				activateFilter = true;
			}
		}
		
		setSelected(activateFilter);
		
		// is confirm filter operation required
		if (!isUserConfirmationNecessary()) {
			confirmSelection();
		}
	}

	
	public void doConfirmSelection() {		
		filter.setPassValues(passValues);
	}
	

	public void resetFilterValueToFilterState() {
		passValues.clear();
		// The same list object is kept and only its contents are replaced by the filter's current
		// values.
		passValues.addAll(filter.getPassValues());
	}

	public void updateValueCheckState(TableItem item) {
		String value = (String)(item.getData());
		// The check state follows list membership by equals, so rows that share a value are
		// checked or unchecked together.
		item.setChecked(passValues.contains(value));				
	}

	
	
	/**
	 * Hands out the live lists, not copies, so subclasses that change them change what
	 * createContent will build.
	 */
	protected List<String> getTexts() {
		return this.texts;
	}

	protected List<String> getValues() {
		return this.values;
	}
	
	public void filterHasChanged() {
		// Takes the list object the filter returns as passValues itself, whereas
		// resetFilterValueToFilterState copies into the existing list.
		this.passValues = this.filter.getPassValues();
	}
	
}
