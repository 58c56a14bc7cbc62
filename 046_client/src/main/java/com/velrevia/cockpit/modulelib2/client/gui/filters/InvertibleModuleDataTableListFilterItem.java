/*
 * Fills an invertible list filter with the distinct display names of all module data items of one
 * type. When content is created, it fetches the items from the current model controller, sorts
 * them if a comparator is set, and removes duplicate names. It then adds each name as a filter
 * value, showing the empty name under a localized label. The model comes either directly from the
 * constructor or, after registration, from project-switch notifications.
 */
package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.InvertibleTableListFilterItem;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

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
 * An inverting filter item that can handle module data items.
 */
public class InvertibleModuleDataTableListFilterItem extends InvertibleTableListFilterItem implements IModuleProjectSwitchListener {

    /**
     * Only the first constructor sets this provider and registers for project switches. The second
     * leaves it null and fixes the model instead.
     */
    private final IModelControllerProvider modelControllerProvider;
    /**
     * Stays null under the first constructor until a project switch arrives, and while it is null
     * the list is empty.
     */
    private IModelController model;
    private final String dataTypeUid;
    /**
     * A raw comparator that sorts the module data items themselves, not their names, so it must
     * accept IModuleData objects.
     */
    private Comparator comparator;
    /**
     * Picks the duplicate-detection strategy at each createContent call.
     */
    private boolean useHashMap = false;

    private static final String NOT_SPECIFIED = Messages.getString("NotSpecified");

    /**
     * Creates a new InvertibleModuleDataTableListFilterItem.
     * 
     * @param filterName
     * @param dataTypeUid
     */
    public InvertibleModuleDataTableListFilterItem(final String filterName, final String dataTypeUid, final IModuleProjectSwitchListenerManager projectSwitchListenerManager, final IModelControllerProvider modelControllerProvider, final AbstractTextValuesFilter filter) {
        super(filterName, filter);
        this.modelControllerProvider = modelControllerProvider;
        this.dataTypeUid = dataTypeUid;
        projectSwitchListenerManager.registerProjectSwitchListener(this);
    }

    public InvertibleModuleDataTableListFilterItem(final String filterName, final String dataTypeUid, final IModelController modelController, final AbstractTextValuesFilter filter) {
        super(filterName, filter);
        this.modelControllerProvider = null;
        this.model = modelController;
        this.dataTypeUid = dataTypeUid;
    }

    /**
     * {@inheritDoc}
     * 
     * This implementation fills the items of the table.
     */
    @Override
    public Control createContent(final Composite parent) {
        if (model != null) {
            // The items are copied into a new list so that sorting does not reorder the collection
            // the controller returned.
            final List items = new ArrayList(model.getAllItems(dataTypeUid));

            // Sorting happens before duplicate removal, and both strategies keep the first
            // occurrence, so the names come out in comparator order.
            if (comparator != null) Collections.sort(items, comparator);

            // Old values are cleared first so that each call rebuilds the list instead of
            // appending to it.
            clearFilterValues();

            // Both methods return the same list. For example, names "A", "", "A", "B" give "A",
            // "", "B". The hashing variant avoids the quadratic contains scan.
            final List itemNames = useHashMap ? fillItemNamesWithHashing(items) : fillItemNamesWithOutHashing(items);

            final Iterator i = itemNames.iterator();
            while (i.hasNext()) {
                final String itemName = (String)i.next();
                // The empty name is shown as the localized "NotSpecified" text, while its filter
                // value stays the empty string.
                if ("".equals(itemName)) addFilterValue(NOT_SPECIFIED, itemName);
                else addFilterValue(itemName, itemName);
            }

        }
        else setFilterValues(Collections.EMPTY_LIST);
        return super.createContent(parent);
    }

    private List fillItemNamesWithHashing(final List moduleDataItems) {
        final List itemNames = new ArrayList(moduleDataItems.size());
        // Presized to the item count, so adding names never forces the set to grow.
        final Set usedItems = new HashSet(moduleDataItems.size());

        final Iterator i = moduleDataItems.iterator();
        while (i.hasNext()) {
            final IModuleData item = (IModuleData)i.next();
            final String itemName = extractStringAttribute(item);
            // The set lookup replaces a linear search of itemNames, while itemNames keeps the
            // insertion order.
            if (!usedItems.contains(itemName)) {
                usedItems.add(itemName);
                itemNames.add(itemName);
            }
        }
        return itemNames;
    }

    private List fillItemNamesWithOutHashing(final List moduleDataItems) {
        final List itemNames = new ArrayList(moduleDataItems.size());
        final Iterator i = moduleDataItems.iterator();
        while (i.hasNext()) {
            final IModuleData item = (IModuleData)i.next();
            final String itemName = extractStringAttribute(item);
            // List.contains scans all names gathered so far, so the cost grows with the square of
            // the item count.
            if (!itemNames.contains(itemName)) itemNames.add(itemName);
        }
        return itemNames;
    }

    /**
     * If enabled the InvertibleModuleDataTableListFilterItem uses a HashSet to speed up the search for duplicates.<br>
     * The HashSet improves the speed only when fetching a large number of items, because an additional object is created.<br>
     * 
     * <br>
     * -> The default value is false.
     * 
     * @param enable
     */
    public void useHashMapForDuplicateDetection(final boolean enable) {
        // The flag is read only in createContent, so a change takes effect the next time content
        // is built.
        useHashMap = enable;
    }

    /**
     * Template method for getting the name of an item. Default implementation delegate to
     * {@link IModuleData#getDisplayRepresentation()}.
     * 
     * @param data
     * @return the name of the item
     */
    protected String extractStringAttribute(final IModuleData data) {
        // Subclasses can override this hook to filter on another attribute. Whatever it returns is
        // used for both duplicate detection and display.
        return data.getDisplayRepresentation();
    }

    public void projectSwitched(final String projectUID) {
        // Replaces the model, so the next createContent lists the new project's items. The
        // provider is set only by the first constructor.
        model = modelControllerProvider.getModelController(projectUID);
    }

    /**
     * A null comparator keeps the order returned by getAllItems.
     */
    public void setComparator(final Comparator comparator) {
        this.comparator = comparator;
    }

}
