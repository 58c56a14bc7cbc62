/*
 * Declares an item exposing an SWT image and a text label.
 */
package com.velrevia.cockpit.frame.client.project.modifications;

import org.eclipse.swt.graphics.Image;

public interface IChangedItemWithImageAndLabel {
 
    Image getImage();
 
    String getText();
 
}
