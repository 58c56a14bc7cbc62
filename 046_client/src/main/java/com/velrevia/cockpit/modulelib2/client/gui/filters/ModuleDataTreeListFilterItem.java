/*
 * Supplies a tree-shaped filter list of module data that keeps only items of one data type plus
 * the ancestors needed to reach them. The lazily created data provider serves roots, children and
 * unselectable items from a cache that recalculateCache builds from the current model controller.
 * These cache fields stay null until flushCache runs. A project switch replaces the model
 * controller, and the cache reflects the new project only after the next flush.
 */
package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractTreeListFilterItem;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewSorter;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public class ModuleDataTreeListFilterItem extends AbstractTreeListFilterItem<IModuleData> implements IModuleProjectSwitchListener {
	private static final ILogger logger = Logger.getLogger(ModuleDataTreeListFilterItem.class);

	

	/**
	 * Null when the item is built with a fixed model controller; in that case only the constructor
	 * sets modelController.
	 */
	private final IModelControllerProvider modelControllerProvider;
	private IModelController modelController;
	private final String dataTypeUid;
	private ITreeListFilterDataProvider<IModuleData> dataProvider;
	
	/**
	 * Built by recalculateCache; null when no item in the tree is relevant.
	 */
	private List<IModuleData> rootItems;
	/**
	 * Maps a kept item's UID to its sorted relevant children; the value is null for a kept item
	 * with no relevant descendants, and a lookup of an unmapped UID also yields null.
	 */
	private Map<String, List<IModuleData>> map_parent_children;
	/**
	 * Kept ancestors whose type differs from dataTypeUid; they appear in the tree for structure
	 * but cannot be selected.
	 */
	private Set<IModuleData> allUnselectableItems;

	
	/**
	 * @param name
	 *            The name of the item
	 * @param dataTypeUID
	 *            The UID of the module data type
	 * @param projectSwitchListenerManager
	 *            A listener manager to register this item as project switch listener
	 * @param modelControllerProvider
	 *            A provider of model controllers for different projects/data views
	 */
	public ModuleDataTreeListFilterItem(final String name, final String dataTypeUID,
			final IModuleProjectSwitchListenerManager projectSwitchListenerManager,
			final IModelControllerProvider modelControllerProvider,
			final AbstractTextValuesFilter filter, final boolean selectAncestorsAutomatically) {
		super(name, filter, selectAncestorsAutomatically);
		this.modelControllerProvider = modelControllerProvider;
		this.dataTypeUid = dataTypeUID;
		// Registering here lets projectSwitched swap the model controller whenever the project
		// changes.
		projectSwitchListenerManager.registerProjectSwitchListener(this);
	}

	/**
	 * @param name
	 *            The name of the item
	 * @param datatypeUID
	 *            The UID of the module data type
	 * @param modelController
	 *            The model controller
	 */
	public ModuleDataTreeListFilterItem(final String name, final String datatypeUID, final IModelController modelController,
			final AbstractTextValuesFilter filter, final boolean selectAncestorsAutomatically) {
		super(name, filter, selectAncestorsAutomatically);
		this.modelControllerProvider = null;
		this.dataTypeUid = datatypeUID;
		this.modelController = modelController;
	}

	@Override
	protected final ITreeListFilterDataProvider<IModuleData> getDataProvider() {
		// Created once and reused; every method reads this item's cache fields, so a flush affects
		// all later reads.
		if(dataProvider == null) {
			dataProvider = new ITreeListFilterDataProvider<IModuleData>() {
				
				@Override
				public void flushCache() {
					recalculateCache();
				}

				@Override
				public List<IModuleData> getRootItems() {
					return rootItems;
				}

				@Override
				public List<IModuleData> getChildren(IModuleData parent) {
					return map_parent_children.get(parent.getUID());
				}

				@Override
				public Set<IModuleData> getAllUnselectableItems() {
					return allUnselectableItems;
				}

				@Override
				public boolean isItemSelectable(IModuleData item) {
					// Selectability is an exact type match, the same test that keeps other-typed
					// ancestors out of the selectable items.
					return item.getTypeID().equals(dataTypeUid);
				}

				@Override
				public String getLabel(IModuleData item) {
					return item.getDisplayRepresentation();
				}

				@Override
				public Image getImage(IModuleData item) {
					return null;
				}

				@Override
				public String getUID(IModuleData item) {
					return item.getUID();
				}

				@Override
				public Collection<IModuleData> getItemsForUIDs(Collection<String> uids) {

					// Lookup is limited to dataTypeUid and unknown UIDs are dropped; the set also
					// collapses duplicates and keeps no input order.
					Collection<IModuleData> moduleData = new HashSet<IModuleData>(uids.size());		
					for (String uid : uids) {
						IModuleData moduleDataItem = modelController.getItem(dataTypeUid, uid);
						if(moduleDataItem != null) {
							moduleData.add(moduleDataItem);
						}
					}
					return moduleData;
				}
			};
	
		}
		
		return dataProvider;
	}
	
	private void recalculateCache() {
		// Fresh containers are assigned before the recursion so that entries from an earlier build
		// do not survive.
		map_parent_children = new HashMap<String, List<IModuleData>>();
		allUnselectableItems = new HashSet<>();
		
		rootItems = recalculateCacheForDescendants(modelController.getAllRootItems(), map_parent_children, allUnselectableItems);

	}
	
	/**
	 * @return relevant children (children which have the right datatype or descendants with the right datatype)
	 */
	private List<IModuleData> recalculateCacheForDescendants(final Collection<IModuleData> allChildItems,
			final Map<String, List<IModuleData>> mapToWhichToAddParentChildMappings,
			final Set<IModuleData> setToWhichToAddAllUnselectableItems) {
		List<IModuleData> relevantChildren = new ArrayList<IModuleData>();

		for (final IModuleData childItem : allChildItems) {
			final boolean childItemIsOfRightType = childItem.getTypeID().equals(dataTypeUid);
			// Descendants are processed first, depth-first, so whether a parent is kept can depend
			// on whether anything below it was kept.
			final List<IModuleData> relevantGrandChildren = recalculateCacheForDescendants(
					modelController.getChildren(childItem), mapToWhichToAddParentChildMappings, setToWhichToAddAllUnselectableItems);
			
			// Example: root A of another type has one child B of the right type with no children;
			// B's recursion returns null, so B is kept with B→null; A gets [B], is kept with A→[B]
			// and goes into the unselectable set; the root list is [A].
			if(childItemIsOfRightType || relevantGrandChildren != null) {
				relevantChildren.add(childItem);
				mapToWhichToAddParentChildMappings.put(childItem.getUID(), relevantGrandChildren);
				if (!childItemIsOfRightType) {
					setToWhichToAddAllUnselectableItems.add(childItem);
				}
			}
		}
				
		Comparator<IModuleData> naturalOrderComparator = StandardTreeDataViewSorter.getComparatorForNaturalOrder(modelController);
		Collections.sort(relevantChildren, naturalOrderComparator);
		// The caller's null check relies on this, so null, not an empty list, means no relevant
		// children.
		return relevantChildren.isEmpty() ? null : relevantChildren;
	}

	@Override
	public void projectSwitched(final String projectUID) {
		// Only the controller changes; the cached tree keeps the previous project's items until
		// flushCache is called again.
		modelController = modelControllerProvider.getModelController(projectUID);
	}
}
