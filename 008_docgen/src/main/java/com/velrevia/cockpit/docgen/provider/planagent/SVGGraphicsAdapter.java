/*
 * Renders a plan from a graphic provider into an SVGPrinter and saves it as an SVG file. export
 * limits the plan size to the preferred size and sizes the SVG page in millimetres directly. It
 * passes the class ID map, stylesheet filename and link map through to the printer. The page setup
 * is chosen as in the raster adapter: fit-to-page without a forced zoom, otherwise top-left with
 * the forced zoom and offsets. There is no guard against an empty size here, so a printer is
 * always created. save and disposeImages use that printer.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IPageDescription;
import com.velrevia.lib.graphics.print.PageDescription;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

import de.welreren.lib.svg.ILink;
import de.welreren.lib.svg.SVGPrinter;

import java.io.File;
import java.util.Map;

public class SVGGraphicsAdapter extends AbstractGraphicAdapter{
	private SVGPrinter printer = null;

	@Override
	public Dimension export(PlanImageSizeHint preferredSize, IGraphicProvider graphicProvider, Map<String, String> classIDMap, String styleSheetFilename, Map<String, ILink> linkMap, ForcedViewRectangle forcedViewRectangle) throws PrintingFailure, EXEmptyResult{
		
		final boolean proceedIfPlanIsEmpty = false;
		final Dimension planSizeInMM = getPlanSizeInMM(graphicProvider, forcedViewRectangle, proceedIfPlanIsEmpty);		
		final Dimension limitedPlanSizeInMM = calculateLimitedPlanSize(planSizeInMM, preferredSize);
			
		final double insets = 0;

		// The page takes the limited size in mm, with no pixel conversion. A zero-size result
		// still produces a page description.
		final IPageDescription printInfo = PageDescription.createPrintInfoInMM (limitedPlanSizeInMM.width, limitedPlanSizeInMM.height, insets);

		printer = new SVGPrinter(printInfo, false, classIDMap, styleSheetFilename, linkMap);

		final int pageCountX = 1;
		final int pageCountY = 1;
		final Insets insets0 = new Insets (insets);
		final PageSetup pageSetup;
		// Without a forced zoom the plan is fitted at zoom 1. Otherwise it is drawn at the forced
		// zoom and offsets, anchored top-left, with no fitting.
		if (forcedViewRectangle == null || forcedViewRectangle.getZoom() == null) {
			final Alignment alignment = new Alignment ();
			final double zoom = 1.0;
			final boolean fitHorizontal = true;
			final boolean fitVertical = true;
			pageSetup = new PageSetup (pageCountX, pageCountY, alignment, zoom, fitHorizontal, fitVertical, insets0);
		} else {
			final Alignment alignment = new Alignment (Alignment.LEFT, Alignment.TOP);
			final double zoom = forcedViewRectangle.getZoom().doubleValue();
			final boolean fitHorizontal = false;
			final boolean fitVertical = false;
			final double offsetX = forcedViewRectangle.getOffsetX();
			final double offsetY = forcedViewRectangle.getOffsetY();
			pageSetup = new PageSetup (pageCountX, pageCountY, alignment, zoom, fitHorizontal, fitVertical, insets0, offsetX, offsetY);
		}

		graphicProvider.export(printer, pageSetup);
		return limitedPlanSizeInMM;
	}

	
	@Override
	public void save(File imageFile) throws PrintingFailure, EXEmptyResult {
		// getParentFile returns null for a bare file name, and that null is then passed to
		// saveSVGDirectly.
		File imageDirectory = imageFile.getParentFile();			
		printer.saveSVGDirectly(imageDirectory, imageFile.getName());
		
	}


	@Override
	public void disposeImages() {
		printer.disposeImages(); 
	}


}
