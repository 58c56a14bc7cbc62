/*
 * Carries a widget's display settings: label, tooltip, editable flag, and how many columns and
 * rows it spans. It is a leaf part with no children. Label, tooltip and the flag are final, and
 * the spans are set only by the constructor, since there are no setters.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class WidgetParameters extends AbstractEditorSpecificationPart{
    private final String label;
    private final String tooltip;
    private final boolean editable;

    private int colSpan = 1;
    private int rowSpan = 1;


    public WidgetParameters(String label, String tooltip, boolean editable, int colSpan, int rowSpan) {
        super();
        this.label = label;
        this.tooltip = tooltip;
        this.editable = editable;
        // The spans replace the default of 1 with whatever is passed in. No range check is made,
        // so zero or negative spans pass through to the getters.
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
    }

    public String getLabel() {
        return label;
    }

    public String getTooltip() {
        return tooltip;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getColSpan() {
        return colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public List<IEditorSpecificationPart> getChildren() {
        // A new empty list is created per call, so the parameters part never exposes children.
        final List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
        return children;
    }

    @Override
    public String getTypeID() {
        return "WidgetParameters";
    }
}
