package com.velrevia.cockpit.frame.client.project.editors;

/**
 * Holds the RGB components of the default highlight color.
 */
public class HighlightColor {
	
	/**
	 * The red component of the default highlight color. 
	 */
	public final static int RED = 0x00;

	/**
	 * The green component of the default highlight color. 
	 */
	public final static int GREEN = 0x69;

	/**
	 * The blue component of the default highlight color. 
	 */
	public final static int BLUE = 0xD2;

}
