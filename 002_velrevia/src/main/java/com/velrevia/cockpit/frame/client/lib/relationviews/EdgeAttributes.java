/*
 * Fixed description of how one graph edge is drawn: whether it is shown, whether it has arrowheads
 * at its source and target ends, and its line colour. All values are set in the constructor and
 * only read through the getters.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.lib.graphics.Color;

public class EdgeAttributes {

	private final boolean showEdge;
	private final boolean hasSourceArrow;
	private final boolean hasTargetArrow;
	
	private final Color lineColor;
	
	public EdgeAttributes(boolean showEdge, boolean hasSourceArrow, boolean hasTargetArrow, Color lineColor) {
		
		this.showEdge = showEdge;
		this.hasSourceArrow = hasSourceArrow;
		this.hasTargetArrow = hasTargetArrow;
		
		this.lineColor = lineColor;
	}

	public boolean showEdge() {
		return showEdge;
	}

	public boolean hasSourceArrow() {
		return hasSourceArrow;
	}

	public boolean hasTargetArrow() {
		return hasTargetArrow;
	}

	public Color getLineColor() {
		return lineColor;
	}
	
}
