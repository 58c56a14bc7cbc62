/*
 * Builds the filter items that restrict generated documents to chosen sections and plans. A
 * text-values filter identifies each section or plan by its UID and rejects all other object
 * types. It is then wrapped in a tree-list filter item that draws its tree from the project's
 * section manager. Each createFilters call returns a new list holding one item.
 */
package com.velrevia.cockpit.docgen.filterprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.frame.client.global.gui.filters.SectionsAndPlansTreeListFilterItem;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class SectionsAndPlansFilters {

	final private static ILogger logger = Logger.getLogger(SectionsAndPlansFilters.class);

	
	private static final String FILTER_ID_TREEFILTER = "com.velrevia.cockpit.frame.sectionsandplansfilter.treefilter";	//$NON-NLS-1$

	final private IFrameProjectAgent projectAgent;
	
	public SectionsAndPlansFilters(final IFrameProjectAgent projectAgent) {
		super();
		this.projectAgent = projectAgent;
	}

	/**
	 * The flag is passed unchanged to the tree-list item and controls whether choosing a node also
	 * selects its ancestors.
	 */
	public List<IFilterItem> createFilters(final boolean selectAncestorsInTreeFiltersAutomatically) {
		
		final List<IFilterItem> filterItems = new ArrayList<IFilterItem>();
		
		final String filterID = FILTER_ID_TREEFILTER;
		
		final AbstractTextValuesFilter filter = new AbstractTextValuesFilter(false) {

			@Override
			public String getFilterID() {
				return SectionsAndPlansFilters.FILTER_ID_TREEFILTER;
			}

			@Override
			protected String getStringAttribute(final Object element) {
				final String result;
				
				// The UID is the text value the filter matches on; returning null for other types
				// means they yield no value.
				if(element instanceof ISection || element instanceof  IPlan){
					result = ((IFrameData)element).getUID();
				} else {
					result = null;
				}
				return result;
			}

			@Override
			protected boolean isValidObjectType(final Object element) {
				// Keep this check in step with getStringAttribute, so only objects that have a UID
				// are filtered.
				return element instanceof ISection || element instanceof  IPlan;
			}
			
		};

		// The section manager is read from the project agent on every call, so it reflects the
		// agent's state at creation time.
		filterItems.add(new SectionsAndPlansTreeListFilterItem(Messages.getString("SectionsAndPlansFilterProvider.TreeFilter.Name"), projectAgent.getFrameSectionManager(), filter, selectAncestorsInTreeFiltersAutomatically)); //$NON-NLS-1$

		return filterItems;
	}

	
}
