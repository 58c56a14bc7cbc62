package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.linestyles.LineStyle;

public class LineAppearance implements ILineAppearance {

	private Color lineColor = Color.BLACK;
	private LineStyle lineStyle = LineStyle.SOLID;
	private double lineThickness = 0.5;
	private double cornerRadius = 0;

	public LineAppearance() {
	}

	public LineAppearance(ILineAppearanceRO lineAppearance) {
		// Colour and style are taken by reference and shared with the source; the two numbers are
		// copied.
		this.lineColor = lineAppearance.getLineColor();
		this.lineStyle = lineAppearance.getLineStyle();
		this.lineThickness = lineAppearance.getLineThickness();
		this.cornerRadius = lineAppearance.getCornerRadius();
	}

	public Color getLineColor() {
		return this.lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public LineStyle getLineStyle() {
		return this.lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public double getLineThickness() {
		return this.lineThickness;
	}

	public void setLineThickness(double lineThickness) {
		this.lineThickness = lineThickness;
	}

	public double getCornerRadius() {
		return this.cornerRadius;
	}

	public void setCornerRadius(double cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
}
