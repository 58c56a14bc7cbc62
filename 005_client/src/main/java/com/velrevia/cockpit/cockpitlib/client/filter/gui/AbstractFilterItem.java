/*
 * Base for a GUI entry that edits one AbstractFilter. It keeps a pending selected flag and value,
 * registers itself with the filter, and writes changes back through confirmSelection. That write
 * happens at once, or only when a caller confirms if user confirmation is required. When the
 * filter reports a change, filterChanged reloads the item from the filter unless the change came
 * from this item's own confirmation. Value-changed listeners are notified when subclasses call
 * fireValueChanged.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractFilterItem implements IFilterItem {

	private final List valueChangedListener = new ArrayList();
	private final String name;
	private final AbstractFilter filter;
	private boolean selected;
	/**
	 * Cleared while confirmSelection writes to the filter, so that filterChanged ignores the
	 * callbacks that this write triggers.
	 */
	private boolean applyFilterChanges = true;
	private boolean isUserConfirmationNecessary = false;
	
	public AbstractFilterItem(String name, AbstractFilter filter) {
		super();
		assert filter != null : "filter is null";
		assert name != null : "name must not be null";
		
		this.name = name;
		this.filter = filter;
		// The item registers itself before reading isActive, and selected starts out mirroring the
		// filter's active state.
		filter.setFilterItem(this);
		this.selected = this.filter.isActive();
	}
	
	protected boolean isUserConfirmationNecessary() {
		return isUserConfirmationNecessary;
	}
	
	public void confirmSelection() {
		// Subclasses push their pending value first, then the active flag is set, and only then
		// are change notifications acted on again. If doConfirmSelection throws,
		// applyFilterChanges stays false.
		this.applyFilterChanges = false;
		doConfirmSelection();
		this.filter.setActive(this.selected);
		this.applyFilterChanges = true;
	}
	
	abstract public void doConfirmSelection();
	
	public final void resetAllSettingsToFilterState() {
		// Being final ensures that every reset restores the selection before the subclass restores
		// its value.
		this.selected = this.filter.isActive();
		
		resetFilterValueToFilterState();
	}
	
	abstract protected void resetFilterValueToFilterState();
	
	public void setUserConfirmationNecessary(boolean confirmNecessary) {
		this.isUserConfirmationNecessary = confirmNecessary;
	}
	
	public void addValueChangedListener(IValueChangedListener listener) {
		assert listener != null : "ValueChangedListener is null";
		
		valueChangedListener.add(listener);
	}
	
	public void removeValueChangedListener(IValueChangedListener listener) {
		assert listener != null : "ValueChangedListener is null";
		
		valueChangedListener.remove(listener);
	}
	
	protected void fireValueChanged() {
		Iterator listenerIter = valueChangedListener.iterator();
		while(listenerIter.hasNext()) {
			IValueChangedListener listener = (IValueChangedListener)listenerIter.next();
			listener.valueChanged();
		}
	}
	
	abstract public void refresh();
	
	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selection) {
		this.selected = selection;
		if (!this.isUserConfirmationNecessary) {
			// Without required confirmation, each selection change is written to the filter
			// immediately.
			this.confirmSelection();
		}
		
	}

	public AbstractFilter getFilter() {
		return this.filter;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two items are equal when their filters have equal filter IDs, which matches hashCode.
		if(!(obj instanceof AbstractFilterItem))
			return false;
		else if(obj == this)
			return true;
		else {
			AbstractFilterItem filterItem = (AbstractFilterItem) obj;
			if(this.filter == null || filterItem.getFilter() == null)
				return false;
			else
				return ((this.filter).getFilterID()).equals((filterItem.getFilter()).getFilterID());
		}
	}
	@Override
	public int hashCode() {
		if(this.filter == null)
			return super.hashCode();
		else
			return (this.filter.getFilterID()).hashCode();
	}
	
	public abstract void filterHasChanged();
	
	public void filterChanged(){
		if (this.applyFilterChanges){
			// The subclass reacts first, then selection and value are reloaded from the filter.
			this.filterHasChanged();
			this.resetAllSettingsToFilterState();
		}
	}
}
