/*
 * Immutable holder of a forced plan view: an optional zoom, x and y offsets and an optional size
 * in millimetres. The graphics adapters read it to override the plan's own size and page setup.
 */
package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.cockpit.docgen.provider.interfaces.IPlanPresentationRule;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Geo;

public class ForcedViewRectangle {
	
	/**
	 * Null means no forced zoom, in which case the metafile adapter also ignores the offsets.
	 */
	private final Double zoom;
	private final double offsetX;
	private final double offsetY;
	private final Dimension sizeInMM;
	
	/**
	 * Conversion Method for old style (zoom or forced size).
	 * 
	 * @return the forced view rectangle; null if the rule forces neither zoom, size nor offset
	 */
	public static ForcedViewRectangle convert(IPlanPresentationRule planPresentationRule) {
		Double zoom = planPresentationRule.getZoom();
		Double winMM = planPresentationRule.getWidthInMM();
		Double hinMM = planPresentationRule.getHeightInMM();
		
		// A size is built only when both width and height are given; a single dimension leaves
		// sizeInMM null but still leads to a rectangle.
		Dimension sizeInMM = winMM != null && hinMM != null ? new Dimension(winMM, hinMM) : null;

		double offsetXinMM = planPresentationRule.getOffsetXinMM();
		double offsetYinMM = planPresentationRule.getOffsetYinMM();

		
		ForcedViewRectangle forcedViewRectangle;
		// No rectangle is built when the rule forces no zoom, no dimension and both offsets test
		// as zero via Geo.isZero. Callers then treat the null as no override.
		if(zoom == null && winMM == null && hinMM == null && Geo.isZero(offsetXinMM) && Geo.isZero(offsetYinMM)){
			forcedViewRectangle = null;
		} else {
			forcedViewRectangle = new ForcedViewRectangle(zoom, offsetXinMM, offsetYinMM, sizeInMM);
		}
		return forcedViewRectangle;
	}
	
	public ForcedViewRectangle(Double zoom, double offsetX, double offsetY, Dimension sizeInMM) {
		this.zoom = zoom;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.sizeInMM = sizeInMM;
	}
	
	public Double getZoom() {
		return zoom;
	}
	public double getOffsetX() {
		return offsetX;
	}
	public double getOffsetY() {
		return offsetY;
	}
	public Dimension getSizeInMM() {
		return sizeInMM;
	}
	

}
