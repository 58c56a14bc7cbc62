/*
 * Base for adapters that render a plan from an IGraphicProvider into an image. Subclasses
 * implement export, which returns a size in millimetres; save, which writes the rendered result to
 * a file; and disposeImages. The shared static helpers decide the plan size, preferring a forced
 * view size over the provider's view bounds. They then shrink that size proportionally to fit a
 * preferred maximum.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.PrintingFailure;

import de.welreren.lib.svg.ILink;

import java.io.File;
import java.util.Map;

public abstract class AbstractGraphicAdapter {
	
	public abstract Dimension export(final PlanImageSizeHint preferredSize, final IGraphicProvider graphicProvider, final Map<String, String> roleMap, final String styleSheetFilename, final Map<String, ILink> linkMap, final ForcedViewRectangle forcedViewRectangle) throws PrintingFailure, EXEmptyResult;

	public abstract void save(File pathToImageFile) throws PrintingFailure, EXEmptyResult;
	
	/**
	 * A forced size wins whenever a forced rectangle carries one; otherwise the provider's view
	 * bounds are used. A missing size becomes 0 by 0 only when proceedIfPlanIsEmpty is set, and
	 * otherwise EXEmptyResult is thrown.
	 */
	protected static Dimension getPlanSizeInMM(final IGraphicProvider graphicProvider,
			final ForcedViewRectangle forcedViewRectangle, boolean proceedIfPlanIsEmpty) throws EXEmptyResult {
		
		Dimension forcedSizeInMM = forcedViewRectangle == null ? null : forcedViewRectangle.getSizeInMM();
		
		Dimension planSizeInMM;
		
		if(forcedSizeInMM != null) {
			planSizeInMM = forcedSizeInMM;
		} else {
			planSizeInMM = getPlanDimension(graphicProvider);
			
			if (proceedIfPlanIsEmpty && planSizeInMM == null) {
				planSizeInMM = new Dimension(0,0);
			}
		}
		
		if (planSizeInMM == null){
			throw new EXEmptyResult();
		}
		return planSizeInMM;
	}

	protected static Dimension calculateLimitedPlanSize(final Dimension planSizeInMM,
			final PlanImageSizeHint preferredSize) {
		Dimension maximumSizeInMM = preferredSize.getPreferredSizeInMM();
		Dimension limitedPlanSizeInMM = getLimitedPlanSizeInMM(planSizeInMM, maximumSizeInMM);
		return limitedPlanSizeInMM;
	}

	/**
	 * Shrinks the plan while keeping its aspect ratio so it fits the maximum; a null maximum or
	 * null plan is returned unchanged. The smaller of the two scale factors is applied to both
	 * sides. Example: a plan of 400 by 100 with a maximum of 200 by 200 gives scales of 0.5 and 2,
	 * so 0.5 wins and the result is 200 by 50.
	 */
	public static final Dimension getLimitedPlanSizeInMM(final Dimension planSizeInMM,
			final Dimension maximumSizeInMM) {
		Dimension graphicDimension = null;

		if (maximumSizeInMM == null) {
			graphicDimension = planSizeInMM;
		} else {

			Dimension planDimension = planSizeInMM;

			if (planDimension != null) {
				// Keeps the divisions below away from zero or near-zero plan sides.
				if (!(planDimension.width < 1E-10) && !(planDimension.height < 1E-10)) {

					// Plans strictly smaller on both axes keep their size and are never enlarged.
					// A plan exactly equal to the maximum goes through scaling with a factor of 1.
					if (planDimension.width < maximumSizeInMM.width && planDimension.height < maximumSizeInMM.height) {
						graphicDimension = planDimension;
					} else {
						double scaleWidth = maximumSizeInMM.width / planDimension.width;
						double scaleHeight = maximumSizeInMM.height / planDimension.height;

						double imageWidth;
						double imageHeight;
						if (scaleWidth < scaleHeight) {
							imageWidth = planDimension.width * scaleWidth;
							imageHeight = planDimension.height * scaleWidth;
						} else {
							imageWidth = planDimension.width * scaleHeight;
							imageHeight = planDimension.height * scaleHeight;
						}
						graphicDimension = new Dimension(imageWidth, imageHeight);
					}
				} else {
					// degenerate plan sizes are passed through unscaled
					graphicDimension = planDimension;
				}
			}
		}
		return graphicDimension;
	}

	public abstract void disposeImages();
	
	/**
	 * Returns null when the provider has no view bounds; getPlanSizeInMM turns that into 0 by 0 or
	 * an EXEmptyResult.
	 */
	private static Dimension getPlanDimension(IGraphicProvider graphicProvider) {
		Rectangle planBounds = graphicProvider.getViewSizeInMM();
		
		Dimension planDimension;
		if (planBounds == null) {
			planDimension = null;
		} else {
			planDimension = planBounds.getDimension();
		}
		
		return planDimension;
	}

}
