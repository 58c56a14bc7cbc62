package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.lib.geometry.TurnedRectangle;

import java.util.List;

public interface ITextInfo {

	String getRole();

	List<String> getText();
	
	
	/**
	 * Line height is a bare double, while the outer bounds below are stated in millimetres.
	 */
	double getTextLineHeight();
	
	
	/**
	 * 
	 * @return TurnedRectangle describing the geometry of the request in millimeters
	 */
	TurnedRectangle getOuterBoundsInMM();
}
