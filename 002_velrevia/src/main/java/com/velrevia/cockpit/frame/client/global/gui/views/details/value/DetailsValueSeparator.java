/*
 * Value with no text, icon or parameter, using only the default foreground and background.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

public class DetailsValueSeparator extends DetailsValue {

    public DetailsValueSeparator() {
        super(null, null, DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT, null);
    }
}
