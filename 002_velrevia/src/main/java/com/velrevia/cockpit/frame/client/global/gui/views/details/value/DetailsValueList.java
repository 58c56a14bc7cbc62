/*
 * Builds a list entry whose own text and icon are null; each addListElement call appends a child
 * DetailsValue with the given label, icon and parameter and the default foreground, kept in
 * insertion order.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;

import org.eclipse.swt.graphics.Image;

public class DetailsValueList extends DetailsValue {

    public DetailsValueList(int backgroundType) {
        super(null, null, DetailsValue.FOREGROUND_DEFAULT, backgroundType, null);
    }

    public DetailsValueList() {
        super(null, null, DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT, null);
    }

    public void addListElement(String label, Image icon, int backgroundType,
            ListEntryParameter parameter) {
        DetailsValue detailsValue = new DetailsValue(label, icon,
                DetailsValue.FOREGROUND_DEFAULT, backgroundType, parameter);
        addSubItem(detailsValue);
    }

    /**
     * Works like the four-argument form with the background fixed to BACKGROUND_DEFAULT; the
     * list's own background is not passed on to its elements.
     */
    public void addListElement(String label, Image icon,
            ListEntryParameter parameter) {
        DetailsValue detailsValue = new DetailsValue(label, icon,
                DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT, parameter);
        addSubItem(detailsValue);
    }
}
