/*
 * Renders a plan from a graphic provider into a raster image and writes it out as PNG. export gets
 * the plan size from the base class and limits it to the preferred size. It turns that limited
 * size into pixels at the preferred resolution and builds a one-page setup before the provider
 * draws into a new ImagePrinter. save and disposeImages work on the printer that export stored, so
 * export must have created one first. When the limited size is near zero, no printer is created in
 * that call.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IImagePrinterPageDescription;
import com.velrevia.lib.graphics.print.ImagePrinter;
import com.velrevia.lib.graphics.print.ImagePrinterPageDescription;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

import de.welreren.lib.svg.ILink;

import java.io.File;
import java.util.Map;

public class PNGGraphicsAdapter extends AbstractGraphicAdapter{
	private ImagePrinter printer = null;
	
	@Override
	public Dimension export(PlanImageSizeHint preferredSize, IGraphicProvider graphicProvider, Map<String, String> roleMap, String styleSheetFilename, Map<String, ILink> linkMap, ForcedViewRectangle forcedViewRectangle) throws PrintingFailure, EXEmptyResult{
		
		final boolean proceedIfPlanIsEmpty = false;
		final Dimension planSizeInMM = getPlanSizeInMM(graphicProvider, forcedViewRectangle, proceedIfPlanIsEmpty);
		final Dimension limitPlanSizeInMM = calculateLimitedPlanSize(planSizeInMM, preferredSize);

		// Below 1e-10 mm on either side nothing is rendered, but the limited size is still
		// returned to the caller.
		if (limitPlanSizeInMM.width > 1e-10 && limitPlanSizeInMM.height > 1e-10) {
			final double insetsInMM = 0;
			
			// print with preferred resolution
			final int widthInPixels = (int) Math .round(limitPlanSizeInMM.width / 25.4 * preferredSize.getResolution());
			final int heightInPixels = (int) Math .round(limitPlanSizeInMM.height / 25.4 * preferredSize.getResolution());
 
			// save with resolution derived from the unlimited plan size
			final double horDPI = widthInPixels / (planSizeInMM.width / 25.4);
			final double vertDPI = heightInPixels / (planSizeInMM.height / 25.4);
			
			// The insets are 0 mm, so this is always 0 pixels.
			final int insetsInPixels = (int) Math .round(insetsInMM / 25.4 * horDPI);

			final IImagePrinterPageDescription imageInfo = ImagePrinterPageDescription.createImageInfoInPixels(widthInPixels, heightInPixels, insetsInPixels, horDPI, vertDPI, Color.WHITE);

			printer = new ImagePrinter(imageInfo);

			final int pageCountX = 1;
			final int pageCountY = 1;
			final Insets insets = new Insets (insetsInMM);
			final PageSetup pageSetup;
			// Without a forced zoom the plan is fitted to the page at zoom 1. Otherwise it is
			// drawn at the forced zoom and offsets, anchored top-left, with no fitting.
			if (forcedViewRectangle == null || forcedViewRectangle.getZoom() == null) {
				final Alignment alignment = new Alignment ();
				final double zoom = 1.0;
				final boolean fitHorizontal = true;
				final boolean fitVertical = true;
				pageSetup = new PageSetup (pageCountX, pageCountY, alignment, zoom, fitHorizontal, fitVertical, insets);
			} else {
				final Alignment alignment = new Alignment (Alignment.LEFT, Alignment.TOP);
				final double zoom = forcedViewRectangle.getZoom().doubleValue();
				final boolean fitHorizontal = false;
				final boolean fitVertical = false;
				final double offsetX = forcedViewRectangle.getOffsetX();
				final double offsetY = forcedViewRectangle.getOffsetY();
				pageSetup = new PageSetup (pageCountX, pageCountY, alignment, zoom, fitHorizontal, fitVertical, insets, offsetX, offsetY);
			}
			
			graphicProvider.export(printer, pageSetup);
		}
		
		return limitPlanSizeInMM;
		
	}

	@Override
	public void save(File image) throws PrintingFailure, EXEmptyResult {
		// A NullPointerException occurs here if no export has yet created a printer.
		printer.saveImageDirectly(image, ImageCoDec.PNG);
	}

	@Override
	public void disposeImages() {
		printer.disposeImages(); 
	}


}
