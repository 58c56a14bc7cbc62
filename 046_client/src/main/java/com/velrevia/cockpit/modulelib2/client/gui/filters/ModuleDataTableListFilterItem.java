package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.TableListFilterItem;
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
 * Lists the distinct string values of all module data items of one type as filter values. The
 * model is either fixed at construction or replaced on each project switch.
 */
public class ModuleDataTableListFilterItem extends TableListFilterItem implements IModuleProjectSwitchListener {

	private IModelControllerProvider modelControllerProvider;
	private IModelController model;
	private final String dataTypeUid;
	private Comparator comparator;
	private final boolean addOptionNotSpecified;
	/**
	 * When false, duplicates are found by List.contains, which is quadratic in the number of
	 * values but needs no extra set.
	 */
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
	public ModuleDataTableListFilterItem(final String name, final String dataTypeUid,
			final IModuleProjectSwitchListenerManager projectSwitchListenerManager,
			final IModelControllerProvider modelControllerProvider, final AbstractTextValuesFilter filter) {
		this(name, dataTypeUid, projectSwitchListenerManager, modelControllerProvider, filter, true);

	}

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
	public ModuleDataTableListFilterItem(final String name, final String dataTypeUid,
			final IModuleProjectSwitchListenerManager projectSwitchListenerManager,
			final IModelControllerProvider modelControllerProvider, final AbstractTextValuesFilter filter,
			final boolean addOptionNotSpecified) {
		this(name, dataTypeUid, filter, addOptionNotSpecified);
		this.modelControllerProvider = modelControllerProvider;
		// Until the first project switch, model stays null and createContent shows an empty list.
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
	public ModuleDataTableListFilterItem(final String name, final String dataTypeUid, final IModelController modelController,
			final AbstractTextValuesFilter filter) {
		this(name, dataTypeUid, modelController, filter, true);
	}

	/**
	 * @param name
	 *            The name of the item
	 * @param dataTypeUid
	 *            The UID of the module data type
	 * @param modelController
	 *            The model controller
	 */
	public ModuleDataTableListFilterItem(final String name, final String dataTypeUid, final IModelController modelController,
			final AbstractTextValuesFilter filter, final boolean addOptionNotSpecified) {
		this(name, dataTypeUid, filter, addOptionNotSpecified);
		// This item is never registered as a project switch listener, so the model given here
		// stays in place.
		modelControllerProvider = null;
		model = modelController;
	}

	private ModuleDataTableListFilterItem(final String name, final String dataTypeUid, final AbstractTextValuesFilter filter,
			final boolean addOptionNotSpecified) {
		super(name, filter);
		this.dataTypeUid = dataTypeUid;
		this.addOptionNotSpecified = addOptionNotSpecified;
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

			// Both variants keep first-seen order, so the comparator order survives deduplication.
			final List itemNames = useHashMap ? fillItemNamesWithHashing(items) : fillItemNamesWithOutHashing(items);
			if (addOptionNotSpecified) {
				// The fill methods drop empty strings, so this inserted "" is the only empty
				// entry. It always comes first and appears only when addOptionNotSpecified is set.
				itemNames.add(0, "");
			}

			for (final Iterator i = itemNames.iterator(); i.hasNext();) {
				final String itemName = (String) i.next();

				// The empty value is registered under NOT_SPECIFIED instead of an empty label.
				if ("".equals(itemName)) {
					addFilterValue(ModuleDataTableListFilterItem.NOT_SPECIFIED, itemName);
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
			final String[] itemNameStrings = extractStringAttributes(item);
			for (int j = 0; j < itemNameStrings.length; j++) {
				// Empty strings are skipped so that the not-specified option depends only on
				// addOptionNotSpecified. One item can add several values, e.g. {"a","b"} then
				// {"b","c"} yields a, b, c.
				if ((itemNameStrings[j].length() > 0) && !usedItems.contains(itemNameStrings[j])) {
					usedItems.add(itemNameStrings[j]);
					itemNames.add(itemNameStrings[j]);
				}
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
			final String[] itemNameStrings = extractStringAttributes(item);
			for (int j = 0; j < itemNameStrings.length; j++) {
				if ((itemNameStrings[j].length() > 0) && !itemNames.contains(itemNameStrings[j])) {
					itemNames.add(itemNameStrings[j]);
				}
			}
		}
		return itemNames;
	}

	public void useHashMapForDuplicateDetection(final boolean enable) {
		useHashMap = enable;
	}

	/**
	 * Hook for subclasses to contribute more than one value per item. Each element must be
	 * non-null, because the fill methods call length() on it.
	 */
	protected String[] extractStringAttributes(final IModuleData data) {
		return new String[] { data.getDisplayRepresentation() };
	}

	@Override
	public void projectSwitched(final String projectUID) {
		// Only the model is replaced. The filter values are rebuilt on the next createContent
		// call.
		model = modelControllerProvider.getModelController(projectUID);
	}

	public void setComparator(final Comparator comparator) {
		this.comparator = comparator;
	}

}
