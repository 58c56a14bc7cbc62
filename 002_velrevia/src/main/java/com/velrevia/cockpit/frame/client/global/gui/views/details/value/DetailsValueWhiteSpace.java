/*
 * Empty value with no text, icon or parameter that carries only style codes; constructors that
 * omit them fall back to the default background first, then the default foreground.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

public class DetailsValueWhiteSpace extends DetailsValue {

    public DetailsValueWhiteSpace(int foregroundType, int backgroundType) {
        super(null, null, foregroundType, backgroundType, null);
    }

    public DetailsValueWhiteSpace(int foregroundType) {
        super(null, null, foregroundType, DetailsValue.BACKGROUND_DEFAULT,
                null);
    }

    public DetailsValueWhiteSpace() {
        super(null, null, DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT, null);
    }

}
