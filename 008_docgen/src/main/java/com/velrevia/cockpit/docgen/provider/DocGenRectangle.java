/*
 * Adapts a geometry Rectangle to IRectangle by reading x, y, width and height from the wrapped
 * rectangle on every call.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IRectangle;
import com.velrevia.lib.geometry.Rectangle;

public class DocGenRectangle implements IRectangle {

	
	private final Rectangle rectangle;

	/**
	 * Each getter dereferences the stored rectangle, so it must not be null.
	 */
	public DocGenRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	@Override
	public double getX() {
		return this.rectangle.x();
	}

	@Override
	public double getY() {
		return this.rectangle.y();
	}

	@Override
	public double getW() {
		return this.rectangle.w();
	}

	@Override
	public double getH() {
		return this.rectangle.h();
	}
}
