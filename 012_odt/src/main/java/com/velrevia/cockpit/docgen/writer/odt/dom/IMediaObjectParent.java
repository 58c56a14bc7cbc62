/*
 * Adds media-object creation to the image-object contract it extends.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IMediaObjectParent extends IImageObjectParent {
	
	public MediaObjectWrapper addMediaObject();
}
