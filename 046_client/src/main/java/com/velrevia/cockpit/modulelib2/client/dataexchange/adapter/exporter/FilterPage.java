/*
 * A wizard page that gathers filter items for an export and shows them in a filter dialog part. It
 * later reads back the filter each item currently holds. The items are fixed at construction: the
 * fixed attribute items first, then the list is handed to FilterHelper once per custom property
 * data type.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.FilterDialogPart;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.filters.FilterHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class FilterPage extends WizardPage {
	private final List<IFilterItem> filterItems;
	private final FilterDialogPart filterDialogPart;

	public FilterPage(IModelController modelController, Collection<IFilterItem> fixAttributeFilterItems, Collection<String> customPropertyFilterDataTypes) {
		super("filters", Messages.getString("ExportWizard_FilterPage.Title"), Icons.getImageDescriptorForBigExportLogo());
		setMessage(Messages.getString("ExportWizard_FilterPage.Message"));
		
		// Copied into a new list, so the caller's collection is left as it was.
		this.filterItems = new LinkedList<IFilterItem>(fixAttributeFilterItems);
		this.filterDialogPart = new FilterDialogPart();

		for (String dataTypeID : customPropertyFilterDataTypes) {
			FilterHelper.getCustomPropertyFilters(dataTypeID, this.filterItems, modelController);
		}
		
		// Runs after FilterHelper has seen the list, so any items it placed there are shown too.
		for (IFilterItem filterItem : this.filterItems) {
			this.filterDialogPart.addItem(filterItem);
		}
	}

	public void createControl(Composite parent) {
		// The dialog part builds the controls for the items added in the constructor.
		setControl(this.filterDialogPart.createContent(parent));  
	}

	public Collection<AbstractFilter> getFilterItems() {
		// Builds a new list on each call, with one filter per item in list order taken from each
		// item's current state.
		Collection<AbstractFilter> filters = new ArrayList<AbstractFilter>();
		for (IFilterItem filterItem : this.filterItems) {
			filters.add(filterItem.getFilter());
		}
		return filters;
	}
}
