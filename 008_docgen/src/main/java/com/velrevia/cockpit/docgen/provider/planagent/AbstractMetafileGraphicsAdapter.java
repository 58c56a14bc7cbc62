/*
 * Renders a plan through a metafile device driver into an in-memory buffer, then writes that
 * buffer to a file on request. export sizes the page from the plan size limited to the preferred
 * size and builds a single-page printer and page setup. It then lets the graphic provider draw and
 * stores the driver output in the shared buffer. Call export before save and disposeImages: save
 * writes whatever the last export left, and disposeImages uses the printer that export created.
 * Subclasses only choose the device driver.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.devicedrivers.IDeviceDriverMetafile;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IPageDescription;
import com.velrevia.lib.graphics.print.PageDescription;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.lib.graphics.print.VariablePageSizePrinter;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

import de.welreren.lib.svg.ILink;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public abstract class AbstractMetafileGraphicsAdapter extends AbstractGraphicAdapter {
	
	private static final ILogger logger = Logger.getLogger(AbstractMetafileGraphicsAdapter.class);
	
	private VariablePageSizePrinter printer = null;
	/**
	 * Holds the bytes of the most recent export; it is reset at the start of each export so
	 * results never pile up.
	 */
	final private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	protected abstract IDeviceDriverMetafile createDeviceDriver();

	@Override
	public Dimension export(final PlanImageSizeHint preferredSize, final IGraphicProvider graphicProvider,
			final Map<String, String> roleMap, final String styleSheetFilename, final Map<String, ILink> linkMap,
			final ForcedViewRectangle forcedViewRectangle) throws PrintingFailure, EXEmptyResult {

		// Passing false makes a plan with neither view bounds nor a forced size fail with
		// EXEmptyResult instead of printing an empty page.
		Dimension planSizeInMM = getPlanSizeInMM(graphicProvider, forcedViewRectangle, false);
		Dimension limitedPlanSizeInMM = calculateLimitedPlanSize(planSizeInMM, preferredSize);
		
		// Widens the page by the 0.2 mm inset so the border set below fits around the plan; the
		// size returned to the caller includes this margin.
		final double inset = 0.2;
		limitedPlanSizeInMM = new Rectangle(Point.ORIGIN, limitedPlanSizeInMM).expand(inset).getDimension();
		final IPageDescription printInfo = PageDescription.createPrintInfoInMM(limitedPlanSizeInMM.width, limitedPlanSizeInMM.height, inset);


		outputStream.reset();
		final IDeviceDriverMetafile deviceDriver = createDeviceDriver();
		
		printer = new VariablePageSizePrinter(deviceDriver, printInfo);
		
		final int pagesX = 1, pagesY = 1;
		
		PageSetup pageSetup;
		Insets border = new Insets(inset);
		// A forced zoom pins the plan to the top left with that zoom and the forced offsets,
		// without justification. A forced rectangle without a zoom, or none at all, uses the
		// default alignment at zoom 1.0 with justified alignment and pages.
		if(forcedViewRectangle != null && forcedViewRectangle.getZoom() != null) {
			Alignment singlePageAlignment = new Alignment(Alignment.LEFT, Alignment.TOP);
			double customZoom = forcedViewRectangle.getZoom();
			boolean justifiedAlignment = false;
			boolean justifiedPages = false;
			double customOffsetX = forcedViewRectangle.getOffsetX();
			double customOffsetY = forcedViewRectangle.getOffsetY();
			pageSetup = new PageSetup(pagesX, pagesY, singlePageAlignment, customZoom, justifiedAlignment, justifiedPages, border, customOffsetX, customOffsetY);
		} else {
			Alignment singlePageAlignment = new Alignment();
			double customZoom = 1.0;
			boolean justifiedAlignment = true;
			boolean justifiedPages = true;
			pageSetup = new PageSetup(pagesX, pagesY, singlePageAlignment, customZoom, justifiedAlignment, justifiedPages, border);
		}
		
		// The provider must draw into the printer first, because only then does the driver hold a
		// complete image to write into the buffer.
		graphicProvider.export(printer, pageSetup);
		deviceDriver.saveImageDirectly(outputStream);
		
		return limitedPlanSizeInMM;
	}

	@Override
	public void save(File pathToImageFile) throws PrintingFailure {
		FileOutputStream fileOutputStream;
		
		try {
			fileOutputStream = new FileOutputStream(pathToImageFile);
			
			// Records whether the write succeeded. A close failure after a successful write
			// propagates as a PrintingFailure, while a close failure after a write error is only
			// logged, so the original error is not masked.
			boolean noWriteErrorOccured = false;
			
			try {
				outputStream.writeTo(fileOutputStream);				
				noWriteErrorOccured = true;
			}finally {
				if(noWriteErrorOccured){
					fileOutputStream.close();
				} else {
					try {
						fileOutputStream.close();
					} catch (Exception e){
						logger.debug("Problem wile closing WMF Image File stream (probably caused by a previous error)", e);
					}
				} 
			}
		} catch (FileNotFoundException e) {
			throw new PrintingFailure(e);
		} catch (IOException e) {
			throw new PrintingFailure(e);
		}
		
	}
	
	/**
	 * Disposes the printer created by the most recent export.
	 */
	@Override
	public void disposeImages() {
		printer.dispose();
	}

}
