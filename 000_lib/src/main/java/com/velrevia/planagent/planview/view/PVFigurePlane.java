/*
 * Draws a closed area. Every corner is rounded by the line appearance's radius, unless the point
 * sets its own. The rounded shape is filled if the fill style asks for it and then outlined.
 * Bounds use the points before rounding.
 */
package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;

/**
 * A filled, outlined area.
 */
public class PVFigurePlane extends PVPlanViewPart {

	private Points points = new Points();
	private ILineAppearanceRO lineAppearance = new LineAppearance();
	private IFillAppearanceRO fillAppearance = new FillAppearance();

	/**
	 * Corners among the points keep their own radius.
	 */
	public void setPoints(Points points) {
		this.points = points;
	}

	public Points getPoints() {
		return this.points;
	}

	public void setLineAppearance(ILineAppearanceRO lineAppearance) {
		this.lineAppearance = lineAppearance;
	}

	public void setFillAppearance(IFillAppearanceRO fillAppearance) {
		this.fillAppearance = fillAppearance;
	}

	public Rectangle calculateBounds() {
		// With no points it reports null, so an empty plane adds nothing to a parent's union.
		return this.points.isEmpty() ? null : this.points.getBounds();
	}

	public void paint(Device device) {
		Points outline = Outlines.round(this.points, true, this.lineAppearance.getCornerRadius());
		// The fill comes first so the outline is drawn over its edge; a missing fill style means
		// no fill.
		if (this.fillAppearance.getFillStyle() != null && this.fillAppearance.getFillStyle().isFilled()) {
			device.fillPolygon(outline, this.fillAppearance.getFillColor());
		}
		device.drawPolyline(outline, true, this.lineAppearance.getLineColor(), this.lineAppearance.getLineStyle(), this.lineAppearance.getLineThickness());
	}
}
