/*
 * Holds a document and a parent node and creates image objects directly in that parent, passing
 * every image argument through unchanged, so images join the parent's trailing run when it has
 * one.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

public class MediaObjectWrapper implements IImageObjectParent {
	private org.w3c.dom.Document document = null;
	private org.w3c.dom.Node parent = null;


	public MediaObjectWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent) {
		this.document = document;
		this.parent = parent;
	}


	public ImageObjectWrapper addImageObject (String name, String format, float width, float height, boolean newImage, int imageCounter, String filename) {
		return new ImageObjectWrapper (document, parent, name, format, width, height, newImage, imageCounter, filename);
	}
}
