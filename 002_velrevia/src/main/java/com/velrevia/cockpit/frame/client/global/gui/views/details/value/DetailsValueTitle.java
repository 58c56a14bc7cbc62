/*
 * Title entry with the default foreground; every public constructor passes through the private
 * one, which stores the optional drag source listener as the value's parameter.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

import com.velrevia.lib.eclipse.transfer.dnd.IDragSourceListener;

import org.eclipse.swt.graphics.Image;

public class DetailsValueTitle extends DetailsValue {

    public DetailsValueTitle(String value) {
        this(value, null);
    }

    /**
     * Sets text and background only, leaving the icon and parameter null.
     */
    public DetailsValueTitle(String value, int backgroundType) {
        this(value, null, backgroundType, null);
    }

    public DetailsValueTitle(String value, Image image) {
        this(value, image, DetailsValue.BACKGROUND_DEFAULT, null);
    }

    public DetailsValueTitle(String value, Image image,
            IDragSourceListener dragSourceListener) {
        this(value, image, DetailsValue.BACKGROUND_DEFAULT, dragSourceListener);
    }

    private DetailsValueTitle(String value, Image image, int backgroundType,
            Object parameter) {
        super(value, image, DetailsValue.FOREGROUND_DEFAULT, backgroundType,
                parameter);
    }
}
