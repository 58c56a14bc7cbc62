/*
 * Presents module data as a tree for the generic tree data view. Root and child items are gathered
 * type by type from the project's model controller, which is looked up by project UID on each
 * call. A type is kept only when the UI helper shows it in the data view and, if a visible type
 * subset was given, that subset contains it. hasChildren reuses getChildren and then runs the
 * viewer filters over the result.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewHierarchy;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 *
 * Provides a connection of the generic TreeDataView with ModuleData
 */
public class StandardTreeDataViewHierarchy implements ITreeDataViewHierarchy {
	private final IModelControllerProvider modelControllerProvider;
	private final IDataTypesHelper dataTypesHelper;
	private final IUIDataTypesHelper uiDataTypesHelper;
	/**
	 * Null means no restriction beyond isToBeShownInDataView; otherwise only type IDs in this
	 * collection are listed. The reference is stored as passed.
	 */
	private final Collection<String> visibleTypeSubset;

	public StandardTreeDataViewHierarchy(final IModelControllerProvider modelControllerProvider, final IDataTypesHelper dataTypesHelper, final IUIDataTypesHelper uiDataTypesHelper) {
		this(modelControllerProvider, dataTypesHelper, uiDataTypesHelper, null);
	}

	public StandardTreeDataViewHierarchy(final IModelControllerProvider modelControllerProvider, final IDataTypesHelper dataTypesHelper, final IUIDataTypesHelper uiDataTypesHelper, final Collection<String> visibleTypeSubset) {
		this.modelControllerProvider = modelControllerProvider;
		this.dataTypesHelper = dataTypesHelper;
		this.uiDataTypesHelper = uiDataTypesHelper;
		this.visibleTypeSubset = visibleTypeSubset;
	}

	@Override
	public List<?> getRootItems(final String projectUID) {
		// Returns an empty list for a null project; otherwise roots come grouped by type in the
		// order of getRootDocumentationDataTypes.
		if (projectUID == null) {
			return Collections.emptyList();
		}

		final IModelController modelController = this.modelControllerProvider.getModelController(projectUID);

		final List<IModuleData> rootItems = new ArrayList<IModuleData>();
		for (final String typeID : this.dataTypesHelper.getRootDocumentationDataTypes()) {
			if (this.uiDataTypesHelper.isToBeShownInDataView(typeID)) {
				if ((this.visibleTypeSubset == null) || this.visibleTypeSubset.contains(typeID)) {
					rootItems.addAll(modelController.getRootItems(typeID));
				}
			}
		}
		return rootItems;
	}

	@Override
	public boolean itemExists(final Object item, final String projectUID) {
		// The assert is checked only when assertions are enabled; otherwise a non-module item
		// fails at the cast.
		assert item instanceof IModuleData;
		final IModuleData moduleDataItem = (IModuleData) item;
		final IModelController modelController = this.modelControllerProvider.getModelController(projectUID);

		return modelController.itemExists(moduleDataItem.getTypeID(), moduleDataItem.getUID());
	}

	@Override
	public boolean hasChildren(final Object item, final ViewerFilter[] filters, final Viewer viewer, final String projectUID) {
		// Children are fetched in full and then filtered, so an item whose children are all
		// rejected reports false. Example: three children, all removed by a filter, give length 0.
		final Collection<?> childItems = getChildren(item, filters, viewer, projectUID);
		final Object[] childItems_asObjects = getFilteredChildren(childItems, filters, viewer, projectUID);

		if (childItems_asObjects.length > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<?> getChildren(final Object item, final ViewerFilter[] filters, final Viewer viewer, final String projectUID) {
		assert item instanceof IModuleData;
		final IModuleData moduleDataItem = (IModuleData) item;

		final IModelController modelController = this.modelControllerProvider.getModelController(projectUID);

		final List<IModuleData> childItems = new ArrayList<IModuleData>();
		// Children come grouped by child type in the order of getChildTypeIDs. Unlike
		// getRootItems, there is no null-project check.
		for (final String typeID : this.dataTypesHelper.getChildTypeIDs(moduleDataItem.getTypeID())) {
			if (this.uiDataTypesHelper.isToBeShownInDataView(typeID)) {
				if ((this.visibleTypeSubset == null) || this.visibleTypeSubset.contains(typeID)) {
					childItems.addAll(modelController.getChildren(moduleDataItem, typeID));
				}
			}
		}

		return childItems;
	}

	@Override
	public List<?> getParents(final Object item, final String projectUID) {
		assert item instanceof IModuleData;
		final IModuleData moduleDataItem = (IModuleData) item;

		final IModelController modelController = this.modelControllerProvider.getModelController(projectUID);

		final IModuleData parent = modelController.getParent(moduleDataItem);
		// Gives a one-element list when a parent exists and null, not an empty list, for an item
		// without a parent.
		if (parent != null) {
			return Collections.singletonList(parent);
		} else {
			return null;
		}
	}

	protected final Object[] getFilteredChildren(final Collection<?> childItems, final ViewerFilter[] filters, final Viewer viewer, final String projectUID) {
		// Filters are chained: each one receives the previous filter's output array, while the
		// parent argument stays the unfiltered childItems collection. With null filters, all
		// children are returned.
		Object[] childItems_asObjects = childItems.toArray(new Object[childItems.size()]);
		if (filters != null) {
			for (final ViewerFilter filter : filters) {
				childItems_asObjects = filter.filter(viewer, childItems, childItems_asObjects);
			}
			return childItems_asObjects;
		} else {
			return childItems_asObjects;
		}
	}

}
