/*
 * Holds a document and a parent node; each addImageObject call builds a new ImageObjectWrapper
 * whose frame is appended to that same parent node.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MediaObjectWrapper implements IImageObjectParent {

	private Document document = null;
	private Node parent = null;
	
	public MediaObjectWrapper(final Document document, final Node parent){
		this.document = document;
		this.parent = parent;
	}
	
	@Override
	public ImageObjectWrapper addImageObject(final String name, final String format, final float widthPt, final float heightPt, final boolean newImage, final int imageCounter, final String fileName){
		return new ImageObjectWrapper(document, parent,name,format, widthPt, heightPt, newImage, imageCounter, fileName);
	}
}
