/*
 * Writes a media object by adding one media-object wrapper to the parent and handing each image
 * child to the image writer, which fills that same wrapper.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.odt.dom.IMediaObjectParent;
import com.velrevia.cockpit.docgen.writer.odt.dom.MediaObjectWrapper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.List;

public class MediaObjectWriter {
	
	private static MediaObjectWriter writer = null;
	
	
	public static MediaObjectWriter getInstance(){
		if (writer == null){
			writer = new MediaObjectWriter();
		}
		
		return writer;
	}
	
	
	private MediaObjectWriter(){
		
	}
	

	public void write(EOMediaObject eoMediaObject, IMediaObjectParent mediaObjectParent, DocBook2ODTGenerationContext context) throws JvmExternalResourceInteractionException {
		
		// The wrapper is added before the children are examined, so a media object with no images
		// still leaves an empty wrapper in the parent.
		MediaObjectWrapper mediaObjectWrapper = mediaObjectParent.addMediaObject();
		List <?>mediaObjects = eoMediaObject.getContent();
		
		for(Object objectContent: mediaObjects){
			// Children of any other type are skipped without output.
			if(objectContent instanceof EOImageObject){
				EOImageObject imageObject = (EOImageObject) objectContent; 
				ImageObjectWriter.getInstance().write(imageObject, mediaObjectWrapper, context);
			}
		}
	
	}
}
