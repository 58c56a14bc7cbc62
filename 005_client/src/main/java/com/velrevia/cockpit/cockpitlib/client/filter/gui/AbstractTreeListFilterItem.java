/*
 * Shows a checkbox tree and stores the UIDs of the checked elements as the pass values of an
 * AbstractTextValuesFilter. A subclass supplies the ITreeListFilterDataProvider, which provides
 * tree structure, labels, images and the mapping between elements and UIDs. A check change
 * rebuilds the pending UID list, updates selected, and confirms to the filter unless user
 * confirmation is needed. Discarding copies the filter's values back. createContent must run
 * before refresh has any effect and before getFilterInfo or isNoFilterValuesSet, which read the
 * tree directly.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.lib.eclipse.gui.viewers.UsableCheckboxTreeViewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractTreeListFilterItem<T> extends AbstractFilterItem  {
	
	/**
	 * Supplies the tree content for the item; flushCache is called each time the content is
	 * created, before anything else is read.
	 */
	public static interface ITreeListFilterDataProvider<T> {
		
		public void flushCache();
		
		public List<? extends T> getRootItems();
		public List<? extends T> getChildren(T parent);
		
		public Set<? extends T> getAllUnselectableItems();
		public boolean isItemSelectable(T element);
		public String getLabel(T element);
		public Image getImage(T element);
		
		/**
		 * getUID and getItemsForUIDs must map back and forth, because UIDs written to the filter
		 * are turned back into elements to restore the check state.
		 */
		public String getUID(T element);
		public Collection<? extends T> getItemsForUIDs(Collection<String> uids);
	}

	
	private final static String SEPARATOR = ", ";
	private final String name  ;
	/**
	 * Kept with the narrower AbstractTextValuesFilter type, which is needed for setPassValues.
	 */
	private final AbstractTextValuesFilter filter;
	private final ITreeListFilterDataProvider<T> dataProvider;
	private final boolean selectAncestorsAutomatically;
	/**
	 * Pending UIDs, edited in the GUI and copied into the filter only on confirmation.
	 */
	private final List<String> passValues; // allowed values
	private UsableCheckboxTreeViewer treeViewer;
	
	public AbstractTreeListFilterItem(String name, AbstractTextValuesFilter filter, boolean selectAncestorsAutomatically) {
		super(name, filter);
		this.name = name;
		this.filter = filter;
		// Called from the constructor, before subclass fields are initialized, so the
		// implementation cannot rely on subclass instance state.
		this.dataProvider = getDataProvider();
		this.selectAncestorsAutomatically = selectAncestorsAutomatically;
		this.passValues = new ArrayList<String>(filter.getPassValues());
	}
	
	public String getName() {
		return this.name;
	}
	
	public void doConfirmSelection() {
		// Hands over the pending list, and setPassValues copies it into the filter's set.
		this.filter.setPassValues(this.passValues);
	}

	public void resetFilterValueToFilterState() {
		doDiscardSelection();
	}

	public void filterHasChanged() {
		doDiscardSelection();
	}

	private void doDiscardSelection() {
		// The list is cleared and refilled rather than replaced because the field is final.
		this.passValues.clear();
		this.passValues.addAll(this.filter.getPassValues());
	}
	
	public void refresh() {
		if (this.treeViewer != null){
			// Restores the check marks from the pending UIDs; this does nothing before
			// createContent has built the tree.
			treeViewer.setCheckedElements(this.dataProvider.getItemsForUIDs(passValues).toArray());
		}
	}

	public Control createContent(Composite parent) {

		this.dataProvider.flushCache();

		// the viewer mode decides how checking an element affects its ancestors
		if (selectAncestorsAutomatically) {
			treeViewer = new UsableCheckboxTreeViewer(parent, 2);
		} else {
			treeViewer = new UsableCheckboxTreeViewer(parent, 3);
		}

		treeViewer.setContentProvider(new ContentProvider());
		treeViewer.setLabelProvider(new LabelProvider());
		
		// A placeholder input; the content provider ignores it and asks the data provider for the
		// root items.
		treeViewer.setInput(new Object());
		treeViewer.setUncheckableElements(dataProvider.getAllUnselectableItems());
		
		Collection<? extends T> checkedElements = this.dataProvider.getItemsForUIDs(this.passValues);
	
		treeViewer.setCheckedElements(checkedElements.toArray());
		
		treeViewer.expandAll();

		treeViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				// The pending list and the filter are updated before listeners run, so listeners
				// see the new state.
				updateFilter();
				fireValueChanged();
			}
		});
		return treeViewer.getControl();
	}
	
	protected void updateFilter(){
		// The list is rebuilt from scratch from every element that is currently checked.
		this.passValues.clear();
		
		for(Object checkedElement:treeViewer.getCheckedElements()){
			T item = (T)checkedElement;
			this.passValues.add(this.dataProvider.getUID(item));
		}
		// An empty check set deselects the item, which deactivates the filter on confirmation.
		setSelected(!this.passValues.isEmpty());
		
		if (!this.isUserConfirmationNecessary()) {
			this.confirmSelection();
		}
	}
	
	public String getFilterInfo() {
		// Returns null when nothing is checked; otherwise it joins the labels of the checked
		// elements with ", ", for example "A, B".
		if(isNoFilterValuesSet())
			return null;
		else {
			StringBuffer filterInfo = new StringBuffer();
			for(Object checkedElement:treeViewer.getCheckedElements()){
				T item = (T)checkedElement;
				filterInfo.append(dataProvider.getLabel(item));
				filterInfo.append(SEPARATOR);
			}
			
			// Cuts off the final separator: "A, B, " becomes "A, B".
			if(filterInfo.length() > 0)
				return filterInfo.substring(0, filterInfo.length() - SEPARATOR.length());
			else
				return "";
		}
	}

	public boolean isAllFilterValuesSet() {
		// Always false: this item never reports all values as set.
		return false;
	}

	public boolean isNoFilterValuesSet() {
		// Reads the tree, so it needs createContent to have run first.
		if(treeViewer.getCheckedElements().length == 0)
			return true;
		else
			return false;
	}
	
	protected abstract ITreeListFilterDataProvider<T> getDataProvider();
		
	/**
	 * Builds the tree from the data provider; getParent always returns null.
	 */
	private class ContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object inputElement) {
			List<? extends T> rootItems = dataProvider.getRootItems();
			return rootItems != null ? rootItems.toArray() : new Object[0];
		}

		public Object[] getChildren(Object parentElement) {
			T parent = (T)parentElement;
			List<? extends T> children = dataProvider.getChildren(parent);
			// Null children become an empty array, so the element is shown as a leaf.
			return children != null ? children.toArray() : new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}
		
		public boolean hasChildren(Object element) {
			// Fetches the children just to decide whether the node is expandable, so the provider
			// is asked for them again when the node opens.
			Object[] children = this.getChildren(element);
			if(children != null && children.length > 0)
				return true;
			else
				return false;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	private class LabelProvider implements ILabelProvider {
		public String getText(Object element) {
			T item = (T)element;
			String label = dataProvider.getLabel(item);
			if (!dataProvider.isItemSelectable(item)){
				// Unselectable items are shown in brackets, for example "[Root]".
				label = "[" + label + "]";
			}
			return label;
		}

		public Image getImage(Object element) {
			T item = (T)element;
			return dataProvider.getImage(item);
		}

		public boolean isLabelProperty(Object element, String property) {
			// Returning true means every property change triggers a relabel.
			return true;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}
	}
}
