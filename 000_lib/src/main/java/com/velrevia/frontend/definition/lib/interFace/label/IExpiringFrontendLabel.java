package com.velrevia.frontend.definition.lib.interFace.label;

import java.util.Date;

/**
 * A label that holds only until a point in time, e.g. one that tells whether a date has passed.
 */
public interface IExpiringFrontendLabel extends IFrontendLabel {

	/**
	 * Null if the label never expires.
	 */
	Date getExpiryDate();
}
