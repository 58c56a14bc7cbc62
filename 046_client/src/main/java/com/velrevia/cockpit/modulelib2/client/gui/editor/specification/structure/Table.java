/*
 * Holds a table's child specification parts keyed by ID, plus one parameter part. The constructor
 * numbers the children and fills the map, so lookup by ID is direct, while ordered access rebuilds
 * and sorts a list on every call.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table extends AbstractEditorSpecificationPart{

    private final Map<String, AbstractEditorSpecificationPart> childMap = new HashMap<String, AbstractEditorSpecificationPart>();
    private final TableParameters tableParameters;

    /**
     * Children get indexes 1, 2, 3 in list order. If two share an ID, the later one replaces the
     * earlier in the map, so the earlier part is dropped even though it used up an index number.
     */
    public Table(List<AbstractEditorSpecificationPart> childList, TableParameters tableParameters) {
        super();

        int columnListCounter = 1;
        for (final AbstractEditorSpecificationPart part : childList) {
            part.setIndex(columnListCounter);
            final String partID = part.getID();
            childMap.put(partID, part);
            columnListCounter += 1;
        }
        this.tableParameters = tableParameters;
    }

    public List<AbstractEditorSpecificationPart> getChildList() {
        // Each call sorts a fresh copy, so callers can change the list without affecting the map.
        final List<AbstractEditorSpecificationPart> list = new ArrayList<AbstractEditorSpecificationPart>(childMap.values());
        sortSpecificationPartList(list);
        return list;
    }

    public AbstractEditorSpecificationPart getEditorSpecificationPart(final String id) {
        return childMap.get(id);
    }

    public AbstractEditorSpecificationPart getChild(final int index) {
        // The index counts from zero within the sorted list, and a value out of range throws
        // IndexOutOfBoundsException.
        return getChildList().get(index);
    }

    public TableParameters getTableParameters() {
        return tableParameters;
    }

    @Override
    public List<IEditorSpecificationPart> getChildren() {
        final List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
        // Children come in HashMap order, unsorted, and the parameters part is always appended
        // last.
        children.addAll(childMap.values());
        children.add(tableParameters);
        return children;
    }

    @Override
    public String getTypeID() {
        return "Table";
    }

}
