/*
 * Converts one DocBook media object into a WordML media-object container on the given parent,
 * handing each image child to the image writer. getInstance creates one shared instance on first
 * use and returns it afterwards; the instance holds no fields of its own, so every caller can
 * reuse it.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IMediaObjectParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.MediaObjectWrapper;

import java.util.Iterator;
import java.util.List;

public class MediaObjectWriter {
	
	private static MediaObjectWriter writer = null;
	
	static public MediaObjectWriter getInstance() {
		if (writer==null) {
			writer = new MediaObjectWriter ();
		}
		return writer;
	}
	private MediaObjectWriter () {}
	
	public void write(EOMediaObject mediaObject, IMediaObjectParent parent, DocBook2WordMLGenerationContext context ) {
		
		// The container is added before the children are read, so a media object with no image
		// children still leaves an empty container in the parent.
		MediaObjectWrapper mediaObjectWrapper = parent.addMediaObject();
		
		List mediaObjects = mediaObject.getContent();
		for (Iterator moIt=mediaObjects.iterator(); moIt.hasNext();) {
			Object obj = moIt.next();
			// Children of any other type are skipped without output or error.
			if (obj instanceof EOImageObject) {
				EOImageObject imageObject = (EOImageObject) obj;
				ImageObjectWriter.getInstance().write(imageObject, mediaObjectWrapper, context);
			}
		}
	}
}
