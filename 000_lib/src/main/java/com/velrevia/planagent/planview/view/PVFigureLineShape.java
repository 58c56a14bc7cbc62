/*
 * Draws an open polyline, its corners rounded by the line appearance, with optional markers such
 * as arrow heads at the first and last points. Markers are rebuilt from the current points and
 * appearances on each call to calculateBounds or paint, so setter changes show at once. Bounds
 * cover the unrounded points plus each marker's outline. Markers are painted after the line, on
 * top of it.
 */
package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;

/**
 * A line with markers at its ends.
 */
public class PVFigureLineShape extends PVPlanViewPart {

	private Points points = new Points();
	private ILineAppearanceRO lineAppearance = new LineAppearance();
	private ILineMarkerAppearanceRO lineStartMarkerAppearance = new LineMarkerAppearance();
	private ILineMarkerAppearanceRO lineEndMarkerAppearance = new LineMarkerAppearance();

	public void setPoints(Points points) {
		this.points = points;
	}

	public Points getPoints() {
		return this.points;
	}

	public void setLineAppearance(ILineAppearanceRO lineAppearance) {
		this.lineAppearance = lineAppearance;
	}

	public void setLineStartMarkerAppearance(ILineMarkerAppearanceRO lineStartMarkerAppearance) {
		this.lineStartMarkerAppearance = lineStartMarkerAppearance;
	}

	public void setLineEndMarkerAppearance(ILineMarkerAppearanceRO lineEndMarkerAppearance) {
		this.lineEndMarkerAppearance = lineEndMarkerAppearance;
	}

	private PVMarker createMarker(ILineMarkerAppearanceRO markerAppearance, Point tip, Point from) {
		// There is no marker for a missing appearance or style, for the NONE style, or when the
		// end and its neighbour coincide, since the direction would then be undefined.
		if (markerAppearance == null || markerAppearance.getLineMarkerStyle() == null || markerAppearance.getLineMarkerStyle() == LineMarker.NONE || tip.equalsPoint(from)) {
			return null;
		}
		PVMarker marker = new PVMarker();
		marker.setPosition(tip);
		FillColor fillColor = markerAppearance.getLineMarkerFillColor();
		// A marker without its own colour takes the line colour; the angle runs from the
		// neighbouring point to the tip, along the end segment.
		marker.setMarkerStyle(markerAppearance.getLineMarkerStyle(), markerAppearance.getLineMarkerColor() == null ? this.lineAppearance.getLineColor() : markerAppearance.getLineMarkerColor(),
				fillColor, markerAppearance.getLineMarkerSize(), GeoVector.getDifferenceVectorAngle(from, tip));
		return marker;
	}

	private PVMarker[] createMarkers() {
		int last = this.points.size() - 1;
		// Fewer than two points give no segment to orient a marker, so none are made.
		if (last < 1) {
			return new PVMarker[0];
		}
		// Ends without a marker are null entries, which both callers skip.
		return new PVMarker[] { createMarker(this.lineStartMarkerAppearance, this.points.get(0), this.points.get(1)),
				createMarker(this.lineEndMarkerAppearance, this.points.get(last), this.points.get(last - 1)) };
	}

	public Rectangle calculateBounds() {
		Rectangle bounds = this.points.isEmpty() ? null : this.points.getBounds();
		for (PVMarker marker : createMarkers()) {
			if (marker != null) {
				bounds = union(bounds, marker.calculateBounds());
			}
		}
		return bounds;
	}

	public void paint(Device device) {
		// Outlines.round leaves an open line's first and last points unrounded, so the markers sit
		// on the true ends.
		Points line = Outlines.round(this.points, false, this.lineAppearance.getCornerRadius());
		device.drawPolyline(line, false, this.lineAppearance.getLineColor(), this.lineAppearance.getLineStyle(), this.lineAppearance.getLineThickness());
		for (PVMarker marker : createMarkers()) {
			if (marker != null) {
				marker.paint(device);
			}
		}
	}
}
