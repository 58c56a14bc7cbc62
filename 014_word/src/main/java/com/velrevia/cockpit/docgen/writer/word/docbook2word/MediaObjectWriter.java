/*
 * Writes a DocBook media object into a Word report by handing each image object in its content to
 * the ImageObjectWriter singleton; other content entries are skipped. The media object's
 * object-info title, or null when it has no object info, goes along as the display name, which
 * labels icons and names embedded copies.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOObjectInfo;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;

import java.util.List;

public class MediaObjectWriter {

	private static MediaObjectWriter writer = null;

	public static MediaObjectWriter getInstance() {
		if (MediaObjectWriter.writer == null) {
			MediaObjectWriter.writer = new MediaObjectWriter();
		}
		return MediaObjectWriter.writer;
	}

	private MediaObjectWriter() {
		// do nothing
	}

	public void write(EOMediaObject mediaObject, Paragraph para, GraphicsAndFilesStore graphicsAndFilesStore, ProcessingContext processingContext) throws ReportGenerationException {

		Range range = para.get_Range();
		// A paragraph's range includes its closing paragraph mark; pulling the end back one
		// character keeps the mark out of the range the images are written into.
		range.set_End(range.get_End() - 1);
		write(mediaObject, range, graphicsAndFilesStore, processingContext);
		range.dispose();
	}

	public void write(EOMediaObject mediaObject, Range range, GraphicsAndFilesStore graphicsAndFilesStore, ProcessingContext processingContext) throws ReportGenerationException {

		List<?> mediaObjects = mediaObject.getContent();
		// Every image entry is written into the same range object, and any
		// ReportGenerationException from one image stops the loop.
		for (Object obj : mediaObjects) {
			if (obj instanceof EOImageObject) {
				EOImageObject imageObject = (EOImageObject) obj;
				EOObjectInfo objectInfo = mediaObject.getObjectInfo();
				String originalFileName;
				// The title is read again for each image, but it comes from the media object, so
				// every image gets the same display name.
				if (objectInfo != null) {
					originalFileName = objectInfo.getTitle();
				} else {
					originalFileName = null;
				}
				ImageObjectWriter.getInstance().write(imageObject, range, originalFileName, graphicsAndFilesStore, processingContext);
			}
		}
	}
}
