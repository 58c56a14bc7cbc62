/*
 * Reports two image dimensions, each in pixels and in millimetres.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IImageInfo {

	public int getWinPixels();
	
	public int getHinPixels();
	
	public double getWinMM();
	
	public double getHinMM();
}
