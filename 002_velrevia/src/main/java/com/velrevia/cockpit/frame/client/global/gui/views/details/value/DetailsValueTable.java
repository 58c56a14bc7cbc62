/*
 * Builds a table as a value tree: child 0 is a header node, and each later child is a row list
 * added by addTableRow, so rows start at index 1.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

public class DetailsValueTable extends DetailsValue {
    /**
     * Header node whose children are the columns, each carrying its maximum width as an Integer
     * parameter; addColumn without a width stores 0.
     */
    private final DetailsValue headerSpec;

    public DetailsValueTable(int backgroundType) {
        super(null, null, DetailsValue.FOREGROUND_DEFAULT, backgroundType, null);
        headerSpec = new DetailsValue(null, null,
                DetailsValue.FOREGROUND_DEFAULT, backgroundType, null);
        addSubItem(headerSpec);
    }

    public DetailsValueTable() {
        this(DetailsValue.BACKGROUND_DEFAULT);
    }

    public void addColumn(String header) {
        addColumn(header, 0);
    }

    public void addColumn(String header, int maxWidth) {
        headerSpec.addSubItem(new DetailsValue(header, null,
                DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT, Integer.valueOf(maxWidth)));
    }

    public void addTableRow(DetailsValueList row) {
        addSubItem(row);
    }
}
