/*
 * Read-only RGB color exposed as three separate int components.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IColor {

	public int getRed();
	
	public int getGreen();
	
	public int getBlue();
	
}
