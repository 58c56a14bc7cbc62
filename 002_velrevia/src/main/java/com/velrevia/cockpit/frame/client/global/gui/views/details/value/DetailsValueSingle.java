/*
 * Text-only value with no icon or parameter; the caller may set foreground and background, and the
 * shorter constructors fall back to the default background, then also the default foreground.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

public class DetailsValueSingle extends DetailsValue {
    public DetailsValueSingle(String value, int foregroundType,
            int backgroundType) {
        super(value, null, foregroundType, backgroundType, null);
    }

    public DetailsValueSingle(String value, int foregroundType) {
        super(value, null, foregroundType, DetailsValue.BACKGROUND_DEFAULT,
                null);
    }

    public DetailsValueSingle(String value) {
        super(value, null, DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT, null);
    }
}
