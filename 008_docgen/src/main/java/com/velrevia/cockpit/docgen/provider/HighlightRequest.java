/*
 * Immutable value object that serves both as a plan-viewer highlight request and as the hint
 * describing how to draw it. The constructor captures the target element UID and every styling
 * value. getHighlightHint returns this same instance, so a consumer reading the request's hint
 * gets exactly those stored values.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.lib.graphics.Color;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightHint;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;

public class HighlightRequest implements IHighlightRequest, IHighlightHint {
	
	private final String planElementUID;
	private final Color fillColor;
	private final double fillOpacity;
	private final Color lineColor;
	private final double colorWeight;
	private final Color coronaColor;
	private final double coronaWidth;
	private final boolean showGuidelines;
	
	/**
	 * Values are stored as given, with no range or null checks, so opacity, weight and width keep
	 * whatever scale the caller uses.
	 */
	public HighlightRequest(String planElementUID, Color fillColor, double fillOpacity, Color lineColor, double colorWeight, Color coronaColor, double coronaWidth, boolean showGuidelines) {
		this.planElementUID = planElementUID;
		this.fillColor = fillColor;
		this.fillOpacity = fillOpacity;
		this.lineColor = lineColor;
		this.colorWeight = colorWeight;
		this.coronaColor = coronaColor;
		this.coronaWidth = coronaWidth;
		this.showGuidelines = showGuidelines;
	}

	@Override
	public IHighlightHint getHighlightHint() {
		return this; //this request is its own highlight hint
	}

	@Override
	public String getPlanElementUID() {
		return this.planElementUID;
	}

	@Override
	public Color getFillColor() {
		return this.fillColor;
	}

	@Override
	public double getFillOpacity() {
		return this.fillOpacity;
	}

	@Override
	public Color getLineColor() {
		return this.lineColor;
	}

	@Override
	public double getColorWeight() {
		return this.colorWeight;
	}

	@Override
	public Color getCoronaColor() {
		return this.coronaColor;
	}

	@Override
	public double getCoronaWidth() {
		return this.coronaWidth;
	}

	@Override
	public boolean showGuidelines() {
		return this.showGuidelines;
	}
}
