/*
 * Parents that accept media objects as well as direct images.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

public interface IMediaObjectParent extends IImageObjectParent {

    public MediaObjectWrapper addMediaObject();
    
}
