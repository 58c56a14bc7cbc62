/*
 * Interface exposing a rectangle's position and extent as four double getters.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IRectangle {
	public double getX();
	public double getY();
	public double getW();
	public double getH();
}
