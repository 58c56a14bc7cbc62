/*
 * Shows one checkbox per possible discrete value and keeps the checked choices as a list of
 * indices into the value list. The constructor builds parallel label and value lists, replacing
 * empty names with the not-specified text, and copies the filter's current pass indices. Checkbox
 * events rebuild those indices from the buttons and confirm them when no confirmation is required.
 * doConfirmSelection then hands the list to the filter.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDiscreteValueFilter;

import de.welreren.lib.util.valueranges.DiscreteValue;
import de.welreren.lib.util.valueranges.IValueRangeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class DiscreteValueListFilterItem extends AbstractFilterItem {

    /**
     * Joins the labels of checked boxes in getFilterInfo; with boxes A, B and C, and A and C
     * checked, the text is "A, C".
     */
    private static final String FILTER_INFO_SEPARATOR = ", "; //$NON-NLS-1$
	private String				name	= null;
	/**
	 * Parallel to discreteValues: entry i of each describes checkbox i, and an index into
	 * discreteValues is what passValues stores.
	 */
	private final List<String>	texts	= new ArrayList<String>();
	private final List<DiscreteValue>	discreteValues	= new ArrayList<DiscreteValue>();
	private AbstractDiscreteValueFilter		filter	= null;
	/**
	 * Filled by createContent in list order. While it is empty, isNoFilterValuesSet and
	 * isAllFilterValuesSet both return true.
	 */
	private final List<Button>	tableItems	= new ArrayList<Button>();
	
	private List<Integer>		passValues;
	

	public DiscreteValueListFilterItem(final String name, final List<? extends DiscreteValue> possibleValues, AbstractDiscreteValueFilter filter) {
        super(name, filter);
        this.name = name;
        this.filter = filter;

        for (DiscreteValue value : possibleValues) {
            String displayRepresentation = value.getName(Locale.getDefault());
            // A value whose name in the default locale is empty is shown with the not-specified
            // text instead.
            if (displayRepresentation.equals("")) { //$NON-NLS-1$
                displayRepresentation = IValueRangeHelper.NOT_SPECIFIED;
            }
            addFilterValue(displayRepresentation, value);
        }
        // Copied into a new list so that updateFilter can clear and refill it.
        this.passValues = new ArrayList<Integer>(filter.getPassValues());
	}

	/**
	 * Appends to both parallel lists together; a value added after createContent gets no checkbox
	 * until createContent runs again.
	 */
	public void addFilterValue(final String text, final DiscreteValue value) {
		this.texts.add(text);
		this.discreteValues.add(value);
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
		final StringBuffer filterInfo = new StringBuffer();
		for (Button item : this.tableItems) {
			if (item.getSelection()) {
				if (filterInfo.length()>0) {
					filterInfo.append(FILTER_INFO_SEPARATOR);
				}
				filterInfo.append(item.getText());
			}
		}
		return filterInfo.toString();
	}

	@Override
	public Control createContent(final Composite parent) {

		// Drops buttons from an earlier call so that the list holds only the checkboxes built now.
		this.tableItems.clear();
		
		final Group composite = new Group(parent, SWT.NONE);

		final GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.verticalSpacing = 2;
		compositeLayout.horizontalSpacing = 2;
		composite.setLayout(compositeLayout);

		GridData compositeGD = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(compositeGD);
		composite.setText(this.getName());

		for (int i = 0; i < this.texts.size(); i++) {
			final Button button = new Button(composite,SWT.CHECK);
			final String text = this.texts.get(i);
			final DiscreteValue value = this.discreteValues.get(i);
			button.setText(text);
			// The button carries its DiscreteValue, so updateFilter can find the value's index
			// from the button alone.
			button.setData(value);
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					DiscreteValueListFilterItem.this.updateFilter();
					DiscreteValueListFilterItem.this.fireValueChanged();
				}
			});

			// Checks the box when the value's index is among the pending pass values.
			this.updateValueCheckState(button);
			
			this.tableItems.add(button);
		}
		return composite;
	}
	
	@Override
	public void refresh() {
		for (Button button : this.tableItems) {
			this.updateValueCheckState(button);
		}
	}

	@Override
	public boolean isNoFilterValuesSet() {
		for (Button item : this.tableItems) {
			if (item.getSelection()) {
				return false;
			}
		}

		return true;
	}
	
	@Override
	public boolean isAllFilterValuesSet() {
		for (Button item : this.tableItems) {
			if (!item.getSelection()) {
				return false;
			}
		}

		return true;
	}
	
	private void updateFilter() {
		
		boolean activateFilter = false;
		
		// Rebuilds the pending indices from the checked boxes. With values x, y and z and the
		// first and third checked, passValues becomes 0, 2.
		this.passValues.clear();
		for (Button item : this.tableItems) {
			if (item.getSelection()) {
				final DiscreteValue value = (DiscreteValue) item.getData();
				final Integer index = this.discreteValues.indexOf(value);
				
				this.passValues.add(index);
				
				activateFilter = true;
			}
		}
		
		// Any checked box marks the item as selected; with none checked it is deselected.
		this.setSelected(activateFilter);

		if (!this.isUserConfirmationNecessary()) {
			this.confirmSelection();
		}
	}

	@Override
	public void doConfirmSelection() {
		this.filter.setPassValues(this.passValues);
	}
	
	@Override
	public void resetFilterValueToFilterState() {
		// Reloads the pending indices from the filter, dropping unconfirmed changes; the boxes
		// change only when refresh runs.
		this.passValues = this.filter.getPassValues();
	}

	private void updateValueCheckState(final Button item) {
		final List<Integer> currentPassValues = this.passValues;
		final DiscreteValue value = (DiscreteValue) item.getData();
		// indexOf relies on DiscreteValue equality, so when two values are equal, both boxes map
		// to the first one's index.
		final int valueIndex = this.discreteValues.indexOf(value);
		if (currentPassValues.contains(valueIndex)) {
			item.setSelection(true);
		}

	}
	
	@Override
	public void filterHasChanged() {
		// Takes the filter's current pass indices as the pending state.
		this.passValues = this.filter.getPassValues();
	}
}
