/*
 * Offers the sections-and-plans filter as an optional filter provider for the document generator.
 * initialize builds the filter items from the project agent, without ancestor auto-selection, and
 * getItems hands out copies. Items are empty until initialize runs.
 */
package com.velrevia.cockpit.docgen.filterprovider;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.AbstractFilterItemProvider2;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataFacade;

import java.util.ArrayList;
import java.util.List;

public class SectionsAndPlansFilterItemProvider extends AbstractFilterItemProvider2 {
		
	final private List<IFilterItem> filterItems = new ArrayList<IFilterItem>();
		
	public SectionsAndPlansFilterItemProvider() {
		super("com.velrevia.cockpit.frame.sections_and_plans", Messages.getString("SectionsAndPlansFilterProvider.Name")); //NON-NLS-1$
	}
	
	public void initialize(
		final IModuleDataFacade dataFacade,
		final IFrameProjectAgent projectAgent) {
		
		final SectionsAndPlansFilters filterFactory = new SectionsAndPlansFilters(projectAgent);

		// Clearing first keeps repeated initialize calls from duplicating items.
		filterItems.clear();
		filterItems.addAll(filterFactory.createFilters(false));
	}
	
	public boolean isOptionalProvider() {
		return true;
	}
		
	public List<IFilterItem> getItems() {
		// Returns a copy, so callers cannot change the stored items.
		return new ArrayList<IFilterItem>(this.filterItems);
	}
}
