/*
 * Wraps an image element as a details value: the display text is empty, the icon slot stays null,
 * and the image element is carried as the value's parameter.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ImageElementParameter;

public class DetailsValueImage extends DetailsValue {

    public DetailsValueImage(ImageElementParameter image,
            int foregroundType, int backgroundType) {
        super("", null, foregroundType, backgroundType, image);
    }

    public DetailsValueImage(ImageElementParameter image,
            int foregroundType) {
        // The shorter constructors fill in the default background and, in the one-argument form,
        // also the default foreground.
        this(image, foregroundType, DetailsValue.BACKGROUND_DEFAULT);
    }

    public DetailsValueImage(ImageElementParameter image) {
        this(image, DetailsValue.FOREGROUND_DEFAULT,
                DetailsValue.BACKGROUND_DEFAULT);
    }

}
