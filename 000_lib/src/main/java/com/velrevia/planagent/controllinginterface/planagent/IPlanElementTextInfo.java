package com.velrevia.planagent.controllinginterface.planagent;

import com.velrevia.lib.geometry.TurnedRectangle;

/**
 * One text shown by a plan element: its role, the text, its line height and where it lies on the
 * plan, all in millimetres.
 */
public interface IPlanElementTextInfo {

	String getRole();

	String getText();

	double getTextLineHeight();

	TurnedRectangle getOuterBoundsInMM();
}
