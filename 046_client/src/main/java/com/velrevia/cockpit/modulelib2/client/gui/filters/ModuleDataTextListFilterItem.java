package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.TextListFilterItem;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.lib.util.valueranges.IValueRangeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lists the distinct string value of each module data item of one type as filter values, using a
 * fixed model or the one for the current project.
 */
public class ModuleDataTextListFilterItem extends TextListFilterItem implements IModuleProjectSwitchListener {

	private final IModelControllerProvider modelControllerProvider;
	private IModelController model;
	private final String dataTypeUid;
	private Comparator comparator;
	private boolean useHashMap = false;

	private static final String NOT_SPECIFIED = IValueRangeHelper.NOT_SPECIFIED;

	/**
	 * @param name
	 *            The name of the item
	 * @param dataTypeUid
	 *            The UID of the module data type
	 * @param projectSwitchListenerManager
	 *            A listener manager to register this item as project switch listener
	 * @param modelControllerProvider
	 *            A provider of model controllers for different projects/data views
	 */
	public ModuleDataTextListFilterItem(final String name, final String dataTypeUid,
			final IModuleProjectSwitchListenerManager projectSwitchListenerManager,
			final IModelControllerProvider modelControllerProvider, final AbstractTextValuesFilter filter) {
		super(name, filter);
		this.modelControllerProvider = modelControllerProvider;
		this.dataTypeUid = dataTypeUid;
		// Until the first project switch, model is null and createContent shows an empty list.
		projectSwitchListenerManager.registerProjectSwitchListener(this);
	}

	/**
	 * @param name
	 *            The name of the item
	 * @param dataTypeUid
	 *            The UID of the module data type
	 * @param modelController
	 *            The model controller
	 */
	public ModuleDataTextListFilterItem(final String name, final String dataTypeUid, final IModelController modelController,
			final AbstractTextValuesFilter filter) {
		super(name, filter);
		// Not registered for project switches, so this model stays in place.
		modelControllerProvider = null;
		model = modelController;
		this.dataTypeUid = dataTypeUid;
	}

	@Override
	public Control createContent(final Composite parent) {
		if (model != null) {
			// Sorted on a copy so the collection returned by the model is left untouched.
			final List items = new ArrayList(model.getAllItems(dataTypeUid));
			if (comparator != null) {
				Collections.sort(items, comparator);
			}

			// Cleared first so repeated createContent calls do not pile up values.
			clearFilterValues();

			// Both variants keep first-seen order, so the comparator order survives. Unlike the
			// table item, empty strings are kept, at most once.
			final List itemNames = useHashMap ? fillItemNamesWithHashing(items) : fillItemNamesWithOutHashing(items);

			for (final Iterator i = itemNames.iterator(); i.hasNext();) {
				final String itemName = (String) i.next();

				// An empty value from the data is registered under NOT_SPECIFIED, at its sorted
				// position.
				if ("".equals(itemName)) {
					addFilterValue(ModuleDataTextListFilterItem.NOT_SPECIFIED, itemName);
				} else {
					addFilterValue(itemName, itemName);
				}
			}
		} else {
			setFilterValues(Collections.EMPTY_LIST);
		}
		return super.createContent(parent);
	}

	/**
	 * fills item names with "hashing" to find out duplicates
	 * 
	 * @return List with item names
	 */
	private List fillItemNamesWithHashing(final List moduleDataItems) {
		final List itemNames = new ArrayList(moduleDataItems.size());
		final Set usedItems = new HashSet(moduleDataItems.size());
		for (final Iterator i = moduleDataItems.iterator(); i.hasNext();) {
			final IModuleData item = (IModuleData) i.next();
			final String itemName = extractStringAttribute(item);
			if (!usedItems.contains(itemName)) {
				usedItems.add(itemName);
				itemNames.add(itemName);
			}
		}
		return itemNames;
	}

	/**
	 * extract item names without "hashing" -> more time but less memory needed
	 * 
	 * @return List with item names
	 */
	private List fillItemNamesWithOutHashing(final List moduleDataItems) {
		final List itemNames = new ArrayList(moduleDataItems.size());

		for (final Iterator i = moduleDataItems.iterator(); i.hasNext();) {
			final IModuleData item = (IModuleData) i.next();
			final String itemName = extractStringAttribute(item);
			// List.contains makes this quadratic in the number of distinct values, but it needs no
			// extra set.
			if (!itemNames.contains(itemName)) {
				itemNames.add(itemName);
			}
		}
		return itemNames;
	}

	public void useHashMapForDuplicateDetection(final boolean enable) {
		useHashMap = enable;
	}

	protected String extractStringAttribute(final IModuleData data) {
		return data.getDisplayRepresentation();
	}

	@Override
	public void projectSwitched(final String projectUID) {
		// Only the model is replaced. Filter values are rebuilt on the next createContent call.
		model = modelControllerProvider.getModelController(projectUID);
	}

	public void setComparator(final Comparator comparator) {
		this.comparator = comparator;
	}

}
