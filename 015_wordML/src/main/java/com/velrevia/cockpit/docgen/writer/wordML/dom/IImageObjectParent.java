/*
 * Implemented by wrappers that can append an image with its size, alignment, resolution and
 * alternative text.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

public interface IImageObjectParent {

    public ImageObjectWrapper addImageObject(String fileName, String title, float width, float height, boolean leftAlign, int dpi, String alt);
    
}
