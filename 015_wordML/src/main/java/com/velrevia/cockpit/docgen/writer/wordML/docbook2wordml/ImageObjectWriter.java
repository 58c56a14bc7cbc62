/*
 * Adds a DocBook image to its parent with a size in points. If the image has no size of its own,
 * the size is read from the file and its resolution, then shrunk to fit the page area stored in
 * the context. Otherwise the given depth and width are converted from millimetres. Images without
 * a format, or without a file in the store, are skipped. Each written image gets the next image
 * index and a flag telling whether its file was already embedded.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageData;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageObject;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IImageObjectParent;
import com.velrevia.lib.eclipse.graphics.image.ResolutionFetcher;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.net.MalformedURLException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class ImageObjectWriter {
	
	private static final ILogger logger = Logger.getLogger(ImageObjectWriter.class);
	private static ImageObjectWriter writer; 
	
	public static ImageObjectWriter getInstance(){
		if(writer==null){
			writer = new ImageObjectWriter();
		}
	return writer;
	}
	
	private ImageObjectWriter() {
	
	}
	
	
	
	public void write(final EOImageObject imageObject, final IImageObjectParent parent, DocBook2WordMLGenerationContext context){
		
		assert imageObject != null : "image object is null";
		
		EOImageData imageData = imageObject.getImageData();
		String imageFilename = imageData.getFileReference();
		double imageHeight = imageData.getDepth();
		double imageWidth = imageData.getWidth();
		String imageFormat = imageData.getFormat();

		if(imageFormat != null){


			
			final File imageFile = 
				context.getGraphicsAndFilesStore().getGraphicOrFileObjectFile(imageFilename);

			if(imageFile != null){

				String imageFileNameWithPath = imageFile.getAbsolutePath();
				
				float heightInPoints = 0;
				float widthInPoints = 0;

				
				// This path runs only when both depth and width are 0. If just one is set, the
				// millimetre path below is used.
				if(imageHeight==0 && imageWidth==0){
					//fetch image size from image itself, reduce image size if necessary
					
					// retrieve size directly from image
					ImageDescriptor desc = null;
					
					try {
						desc = ImageDescriptor.createFromURL(new File(imageFileNameWithPath).toURL());
					} catch (MalformedURLException e) {
						logger.error(e);
					}
					
					ImageData data;
					
					if(desc != null){
						data = desc.getImageData();

						if(data != null && data.width > 0 && data.height > 0){

							double dpiX, dpiY;
							try {
								Point pixelsPerMeter = ResolutionFetcher.fetchResolutionInPixelsPerMeter(data.type, imageFile);
								// Pixels per metre times 0.0254 metres per inch gives dots per
								// inch, so 3780 px/m is about 96 dpi.
								dpiX = (pixelsPerMeter.x*0.0254);
								dpiY = (pixelsPerMeter.y*0.0254);
								
							} catch (Exception e1) {
								// Any failure to read the resolution falls back to 96 dpi.
								dpiX=96;
								dpiY=96;
							}
				
							// At 72 points per inch, 960 px at 96 dpi gives 720 pt.
							float widthInPointsTemp = (float) ((72.0/dpiX) * data.width);
							float heightInPointsTemp = (float) ((72.0/dpiY) * data.height);
							
							float widthRatio = widthInPointsTemp / context.getPageWidth();
							float heightRatio = heightInPointsTemp / context.getPageHeight();
							
							// Scales by the larger ratio and keeps the aspect ratio. Example: 720
							// × 360 pt on a 453 pt wide page gives width 453 and height 360 × 453
							// / 720 ≈ 226.5. If the image fits, its own size is used.
							if( widthRatio >= heightRatio && widthRatio > 1){
								// adjust height and width by widthRatio
								float difference = widthInPointsTemp -  context.getPageWidth();
								// This equals heightTemp × pageWidth / widthTemp.
								heightInPoints = heightInPointsTemp - (heightInPointsTemp * (difference / widthInPointsTemp));
								widthInPoints = context.getPageWidth();
							} else if( heightRatio > widthRatio && heightRatio > 1){
								// adjust height and width by heightRatio
								float difference = heightInPointsTemp -  context.getPageHeight();
								// Same scaling by the page height: 300 × 900 pt on a 700 pt high
								// page gives width 300 × 700 / 900 ≈ 233.3.
								widthInPoints = widthInPointsTemp - (widthInPointsTemp * (difference / heightInPointsTemp));
								heightInPoints = context.getPageHeight();
							} else {
								widthInPoints = widthInPointsTemp;
								heightInPoints = heightInPointsTemp;
							}
						}
					}
				}
				
				// Reached when a size was given or the file's data could not be read. Depth and
				// width convert from millimetres at 25.4 mm per inch, so 50.8 mm gives 144 pt.
				if(widthInPoints == 0 && heightInPoints == 0){
					heightInPoints =  (float) ((imageHeight/25.4)*72.0);
					widthInPoints =  (float) ((imageWidth/25.4)*72.0);
				}
	
				// Checked before the index is taken, so a repeated file still uses up a new image
				// index.
				boolean duplicate = context.checkWhetherImageIsAlreadyEmbeddedAndAddItToListOfEmbeddedImagesIfNot(imageFileNameWithPath);
				
				int imageCounter = context.getNextFreeImageIndex();
				
				parent.addImageObject(imageFilename, imageFormat, widthInPoints, heightInPoints, duplicate, imageCounter, imageFileNameWithPath);
	
				if(logger.isDebugEnabled()){
					logger.debug(new StringBuilder("write() - Graphic file inserted  : ")
						.append("filename=")
						.append(imageFileNameWithPath)
						.append(", height=")
						.append(heightInPoints)
						.append(", width=")
						.append(widthInPoints)
						.toString());
				}
			}
		}
	}
}
