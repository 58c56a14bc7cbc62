package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.graphics.Color;

/**
 * How a highlighted plan element is drawn: its fill, its line colour, the corona around it and
 * whether guidelines lead to it. A null colour leaves that part as it is.
 */
public interface IHighlightHint {

	Color getFillColor();

	double getFillOpacity();

	Color getLineColor();

	/**
	 * How strongly the colours replace those of the plan element, from 0 to 1.
	 */
	double getColorWeight();

	Color getCoronaColor();

	/**
	 * In millimetres; 0 for no corona.
	 */
	double getCoronaWidth();

	boolean showGuidelines();
}
