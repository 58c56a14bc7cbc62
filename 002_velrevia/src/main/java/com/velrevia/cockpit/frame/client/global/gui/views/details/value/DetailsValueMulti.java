/*
 * Text-only value with the default foreground and no icon, parameter or children; the one-argument
 * constructor also uses the default background.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

public class DetailsValueMulti extends DetailsValue {
    public DetailsValueMulti(String value, int backgroundType) {
        super(value, null, DetailsValue.FOREGROUND_DEFAULT, backgroundType,
                null);
    }

    public DetailsValueMulti(String value) {
        super(value, null, DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT, null);
    }
}
