package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import java.util.ArrayList;

/** This cache is used to memorize the expanded state of the details elements
 * (DetailsElementExpandableList) of the details viewer preventing that all
 * expandable state are 'collapsed' if a focus on another element exposes a new
 * details view on the details viewer. This cache stores the expanded state of
 * all expandable lists for all OperationID's in one list. */
public class DetailsElementExpandableListStateCache {
	/**
	 * An id is moved between the two lists on every expand or collapse.
	 */
	private final ArrayList<String> expandedLists = new ArrayList<String>();
	private final ArrayList<String> collapsedLists = new ArrayList<String>();



	/**
	 * One instance shared by every caller, created lazily by the synchronized getter.
	 */
	private static DetailsElementExpandableListStateCache singleton;



	private DetailsElementExpandableListStateCache() {
	}



	public synchronized static DetailsElementExpandableListStateCache getExpandableListStateCache() {
		if (singleton == null) {
			singleton = new DetailsElementExpandableListStateCache();
		}
		return singleton;
	}



	public void addExpandedList(final String id) {
		if (!this.expandedLists.contains(id)) {
			this.expandedLists.add(id);
		}
		this.collapsedLists.remove(id);
	}



	public void addCollapsedList(final String id) {
		this.expandedLists.remove(id);
		if (!this.collapsedLists.contains(id)) {
			this.collapsedLists.add(id);
		}

	}



	/**
	 * False only when the id is recorded as collapsed and not as expanded. Unknown ids count as
	 * expanded.
	 */
	public boolean isExpanded(final String id) {
		if (!(this.expandedLists.contains(id)) && (this.collapsedLists.contains(id))) {
			return false;
		} else { // the default is that the details view on the list elements are visible.
			return true;
		}
	}
}
