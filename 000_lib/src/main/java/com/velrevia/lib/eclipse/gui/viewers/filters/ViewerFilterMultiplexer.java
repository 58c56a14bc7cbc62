package com.velrevia.lib.eclipse.gui.viewers.filters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Lets several contributors filter one viewer, each with its own set of filters. An element is
 * shown if every filter of every contributor selects it; where tree structures are retained, an
 * element is also shown if one of its descendants is. Viewer updates can be suspended while
 * several filters change.
 */
public class ViewerFilterMultiplexer {

	private final StructuredViewer viewer;
	private final boolean retainTreeStructures;
	private final Map<String, List<ViewerFilter>> filtersByContributor = new LinkedHashMap<String, List<ViewerFilter>>();
	private final Map<Object, Boolean> selectedCache = new HashMap<Object, Boolean>();
	private int nextContributorID = 0;
	private int suspensions = 0;
	private boolean updatePending = false;


	public ViewerFilterMultiplexer(StructuredViewer viewer, boolean retainTreeStructures) {
		this.viewer = viewer;
		this.retainTreeStructures = retainTreeStructures;
		this.viewer.addFilter(new ViewerFilter() {
			public boolean select(Viewer filteredViewer, Object parentElement, Object element) {
				return isSelected(parentElement, element);
			}
		});
	}

	/**
	 * The ID under which a contributor sets its filters.
	 */
	public String registerContributor() {
		String contributorID = String.valueOf(this.nextContributorID++);
		this.filtersByContributor.put(contributorID, new ArrayList<ViewerFilter>());
		return contributorID;
	}

	public void addFilter(String contributorID, ViewerFilter filter) {
		this.filtersByContributor.get(contributorID).add(filter);
		updateViewer();
	}

	public void setFilters(String contributorID, Collection<? extends ViewerFilter> filters) {
		List<ViewerFilter> contributorFilters = this.filtersByContributor.get(contributorID);
		contributorFilters.clear();
		contributorFilters.addAll(filters);
		updateViewer();
	}

	public void resetFilters(String contributorID) {
		this.filtersByContributor.get(contributorID).clear();
		updateViewer();
	}

	public void suspendViewerUpdates() {
		this.suspensions++;
	}

	/**
	 * Updates the viewer once if an update was asked for while suspended.
	 */
	public void resumeViewerUpdates() {
		if (this.suspensions > 0) {
			this.suspensions--;
		}
		if (this.suspensions == 0 && this.updatePending) {
			updateViewer();
		}
	}

	/**
	 * Filters the viewer again, from scratch.
	 */
	public void updateViewer() {
		if (this.suspensions > 0) {
			this.updatePending = true;
			return;
		}
		this.updatePending = false;
		resetCaches();
		if (this.viewer.getControl() != null && !this.viewer.getControl().isDisposed()) {
			this.viewer.refresh();
		}
	}

	/**
	 * Forgets which elements were selected, e.g. after the viewer's content changed.
	 */
	public void resetCaches() {
		this.selectedCache.clear();
	}

	private boolean isSelected(Object parentElement, Object element) {
		Boolean cached = this.selectedCache.get(element);
		if (cached != null) {
			return cached.booleanValue();
		}
		boolean selected = isSelectedByAllFilters(parentElement, element);
		if (!selected && this.retainTreeStructures && this.viewer.getContentProvider() instanceof ITreeContentProvider) {
			ITreeContentProvider contentProvider = (ITreeContentProvider) this.viewer.getContentProvider();
			Object[] children = contentProvider.hasChildren(element) ? contentProvider.getChildren(element) : null;
			if (children != null) {
				for (Object child : children) {
					if (isSelected(element, child)) {
						selected = true;
						break;
					}
				}
			}
		}
		this.selectedCache.put(element, Boolean.valueOf(selected));
		return selected;
	}

	private boolean isSelectedByAllFilters(Object parentElement, Object element) {
		for (List<ViewerFilter> filters : this.filtersByContributor.values()) {
			for (ViewerFilter filter : filters) {
				if (!filter.select(this.viewer, parentElement, element)) {
					return false;
				}
			}
		}
		return true;
	}
}
