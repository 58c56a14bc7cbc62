/*
 * Implements the filter-state methods of a filter item provider on top of getItems, so subclasses
 * only supply items. Filter state moves between each item's AbstractFilter and a per-report
 * configuration through a ModuleDocGenConfiguration keyed by
 * getModuleDocumentationConfigurationItemID. update reads the active flags and values into the
 * filters, and writeToConfiguration stores them back.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationPerReport;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.ModuleDocGenConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilterItemProvider2 extends AbstractFilterItemProvider{
	
	public AbstractFilterItemProvider2(String moduleID, String name) {
		super(moduleID, name);
	}

	/**
	 * If you derive from this class you must call setup in the constructor of your derived class!!!
	 */
	public AbstractFilterItemProvider2() {
		super();
	}

	/**
	 * Calls getItems on every use; the list order follows the item order.
	 */
	final public List<AbstractFilter> getFilters() {
		List<AbstractFilter> filterList = new ArrayList<>();
		for(IFilterItem item: getItems()){
			filterList.add(item.getFilter());
		}
		return filterList;
	}

	@Override
	final public boolean hasActiveFilters() {
		// Stops at the first active filter and returns false when there are no items.
		boolean hasActiveFilter = false;
		for(IFilterItem item: getItems()){
			if(item.getFilter().isActive()){
				hasActiveFilter = true;
				break;
			}
		}
		return hasActiveFilter;
	}
	
	
	/**
	 * Defaults to the module ID. A subclass can override it to store settings under another key,
	 * and both update and writeToConfiguration use that key.
	 */
	protected String getModuleDocumentationConfigurationItemID(){
		return this.getModuleID();
	}
	
	@Override
	final public void update(DocGenConfigurationPerReport configuration){
		ModuleDocGenConfiguration moduleConfig = new ModuleDocGenConfiguration(this.getModuleDocumentationConfigurationItemID(), configuration);
		
		for(IFilterItem item: getItems()){
			AbstractFilter filter = item.getFilter();
			filter.setActive(moduleConfig.isFilterActive(filter.getFilterID()));
			String value = moduleConfig.getFilterSettings(filter.getFilterID());
			// A null stored value keeps the filter's current value, while the active flag is
			// always overwritten.
			if(value != null) filter.setFilterValue(value);
		}
	}

	@Override
	final public void writeToConfiguration(DocGenConfigurationPerReport configuration){
		ModuleDocGenConfiguration moduleConfig = new ModuleDocGenConfiguration(this.getModuleDocumentationConfigurationItemID(), configuration);
		
		for(IFilterItem item: getItems()){
			AbstractFilter filter = item.getFilter();
			moduleConfig.addFilterSettings(filter.getFilterID(), filter.isActive(), filter.getFilterValue());
		}
	}
}
