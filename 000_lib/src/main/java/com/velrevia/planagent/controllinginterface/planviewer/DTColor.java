/*
 * Singleton colour type whose data is the Color object itself, so the two data conversions only
 * cast; the text form is the three components joined by commas.
 */
package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;
import com.velrevia.lib.graphics.Color;

/**
 * Elementary data type for the colours of highlights and projections, written as "r,g,b".
 */
class DTColor extends AbstractElementaryDataType<Color> {

	private static DTColor instance = null;

	static synchronized DTColor getInstance() {
		if (instance == null) {
			instance = new DTColor();
		}
		return instance;
	}

	private DTColor() {
	}

	protected Color convertDataToTypedData(Object data) {
		return (Color) data;
	}

	protected Object convertTypedDataToData(Color typedData) {
		return typedData;
	}

	protected String convertTypedDataToString(Color typedData) {
		return typedData.r + "," + typedData.g + "," + typedData.b; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected Color convertStringToTypedData(String string) {
		// Trims the whole text, splits it at commas and trims each part, so " 12, 34 ,56 " gives
		// 12, 34 and 56; "1,2," splits into only two parts because split drops trailing empty
		// ones, so it is rejected; a part that is not a number fails in parseInt.
		final String[] parts = string.trim().split(","); //$NON-NLS-1$
		if (parts.length != 3) {
			throw new IllegalArgumentException("No colour: " + string); //$NON-NLS-1$
		}
		return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
	}
}
