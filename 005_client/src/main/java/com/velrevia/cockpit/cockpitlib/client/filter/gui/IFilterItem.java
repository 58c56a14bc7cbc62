/*
 * Contract between a filter editor and FilterDialogPart: a name and info text for the tree, an
 * editor control, a selection flag tied to the tree check box, confirming and resetting the
 * underlying filter, and value-change listeners.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IFilterItem {
	public String getName();

	public String getFilterInfo();

	public Control createContent(Composite parent);

	public void refresh();

	public boolean isSelected();

	public void setUserConfirmationNecessary(boolean userConfirmationNecessary);

	public void setSelected(boolean selected);

	public void confirmSelection();

	public void resetAllSettingsToFilterState();

	public boolean isNoFilterValuesSet();

	public boolean isAllFilterValuesSet();

	public void addValueChangedListener(IValueChangedListener valueChangedListener);

	public void removeValueChangedListener(IValueChangedListener valueChangedListener);

	public AbstractFilter getFilter();

	public void filterChanged();
}
