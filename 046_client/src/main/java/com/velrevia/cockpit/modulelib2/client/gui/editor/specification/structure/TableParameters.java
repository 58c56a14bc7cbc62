/*
 * Holds the fixed settings of a table specification: whether it is editable and its column count.
 * It is a leaf part with no children. Both values are set once in the constructor and cannot
 * change.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class TableParameters extends AbstractEditorSpecificationPart{
    private final boolean editable;
    private final int numCols;

    public TableParameters(boolean editable, int numCols) {
        super();
        this.editable = editable;
        // The column count is stored as given, so zero or negative values are not rejected here.
        this.numCols = numCols;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getNumCols() {
        return numCols;
    }

    @Override
    public List<IEditorSpecificationPart> getChildren() {
        // A new empty list is returned on each call, so a caller that adds to it changes nothing
        // here.
        final List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
        return children;
    }

    @Override
    public String getTypeID() {
        return "TableParameters";
    }
}
