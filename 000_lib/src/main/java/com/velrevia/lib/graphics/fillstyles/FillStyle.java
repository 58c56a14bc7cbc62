/*
 * Two fixed fill kinds, compared by identity; the private constructor leaves NONE as the only
 * unfilled style and SOLID as the only other.
 */
package com.velrevia.lib.graphics.fillstyles;

/**
 * How an area is filled.
 */
public class FillStyle {

	public static final FillStyle NONE = new FillStyle("none"); //$NON-NLS-1$
	public static final FillStyle SOLID = new FillStyle("solid"); //$NON-NLS-1$

	private final String id;


	private FillStyle(String id) {
		this.id = id;
	}

	public String getID() {
		return this.id;
	}

	public boolean isFilled() {
		return this != NONE;
	}

	public String toString() {
		return this.id;
	}
}
