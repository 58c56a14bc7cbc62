/*
 * Draws a fixed 20 by 2.5 bar: a white background, a green share for the percentage, and a black
 * outline drawn last over both.
 */
package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;

/**
 * A bar at the bottom showing a percentage as its filled share.
 */
public class ProgressBarProjection extends AbstractProjection {

	private static final double WIDTH = 20.0;
	private static final double HEIGHT = 2.5;

	private final int progressPercentage;

	public ProgressBarProjection(int progressPercentage) {
		super(new Alignment(Alignment.CENTER, Alignment.BOTTOM));
		setArguments(Integer.valueOf(progressPercentage));
		// Clamped to 0–100 for drawing only, while setArguments keeps the raw value. Example: 150
		// gives 100 and -5 gives 0.
		this.progressPercentage = Math.max(0, Math.min(100, progressPercentage));
	}

	public Rectangle getBoundary() {
		return rectangle(0, 0, WIDTH, HEIGHT);
	}

	public void paint(Device device, Point position) {
		drawBox(device, rectangle(position.x, position.y, WIDTH, HEIGHT), FillColor.WHITE, null);
		if (this.progressPercentage > 0) {
			// 45 % fills 45 × 20 / 100 = 9 units from the left.
			drawBox(device, rectangle(position.x, position.y, WIDTH * this.progressPercentage / 100.0, HEIGHT), new FillColor(0, 160, 0), null);
		}
		drawBox(device, rectangle(position.x, position.y, WIDTH, HEIGHT), null, Color.BLACK);
	}
}
