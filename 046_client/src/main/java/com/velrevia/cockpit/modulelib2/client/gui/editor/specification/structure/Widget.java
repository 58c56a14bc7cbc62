/*
 * Describes a widget as a tree: nested child widgets keyed by ID, one parameters part, and item
 * IDs keyed by their item ID string. The constructor numbers each group separately from 1 in list
 * order and stores the group in a map. The list getters rebuild and sort a copy on every call, and
 * the index getters pick from that sorted copy.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Widget extends AbstractEditorSpecificationPart {

    private final Map<String, Widget> widgetMap = new HashMap<String, Widget>();
    private final WidgetParameters widgetParameters;
    private final Map<String, IItemID> itemIDMap;
    private final String widgetTypeID;

    public Widget(List<Widget> widgetList, WidgetParameters widgetParameters, List<IItemID> itemIDList, String widgetTypeID) {
        super();

        // Widgets and item IDs have separate counters, so a child widget and an item ID can both
        // carry index 1. A duplicate widget ID replaces the earlier widget in the map.
        int widgetListCounter = 1;
        for (final Widget part : widgetList) {
            part.setIndex(widgetListCounter);
            final String partID = part.getID();
            widgetMap.put(partID, part);
            widgetListCounter += 1;
        }

        this.widgetParameters = widgetParameters;

        itemIDMap = new HashMap<String, IItemID>();
        int itemIDListCounter = 1;
        for (final IItemID part : itemIDList) {
            ((AbstractEditorSpecificationPart)part).setIndex(itemIDListCounter);
            // Item IDs are keyed by getItemID rather than getID, so two items with the same item
            // ID string keep only the later one.
            final String partID = part.getItemID();
            itemIDMap.put(partID, part);
            itemIDListCounter += 1;
        }

        this.widgetTypeID = widgetTypeID;
    }

    public List<Widget> getWidgetList() {
        final List<Widget> list = new ArrayList<Widget>(widgetMap.values());
        sortSpecificationPartList(list);
        return list;
    }

    public Widget getWidget(final String id) {
        return widgetMap.get(id);
    }

    public Widget getWidget(final int index) {
        // Counts from zero in the sorted copy and throws IndexOutOfBoundsException when out of
        // range.
        return getWidgetList().get(index);
    }

    public WidgetParameters getWidgetParameters() {
        return widgetParameters;
    }

    public List<IItemID> getItemIDList() {
        final List<IItemID> list = new ArrayList<IItemID>(itemIDMap.values());
        sortSpecificationPartList(list);
        return list;
    }
    public IItemID getItemID(final String id) {
        return itemIDMap.get(id);
    }
    public IItemID getItemID(final int index) {
        return getItemIDList().get(index);
    }


    public String getWidgetTypeID() {
        return widgetTypeID;
    }

    @Override
    public List<IEditorSpecificationPart> getChildren() {
        final List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
        // The order is child widgets, then the parameters part, then item IDs, each map in
        // unspecified HashMap order.
        children.addAll(widgetMap.values());
        children.add(widgetParameters);
        children.addAll(itemIDMap.values());
        return children;
    }

    @Override
    public String getTypeID() {
        return "Widget";
    }

}
