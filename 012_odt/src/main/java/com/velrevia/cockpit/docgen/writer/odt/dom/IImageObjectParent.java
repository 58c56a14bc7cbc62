/*
 * Declares adding an image from name, format, point size, counter and file name.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IImageObjectParent {
	
	public ImageObjectWrapper addImageObject(String name, String format,
			float widthPt, float heightPt, boolean newImage, int imageCounter,
			String fileName);
}
