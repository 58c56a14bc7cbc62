/*
 * Identifies a unique element by UID and gives the RGB color to highlight it with.
 */
package com.velrevia.cockpit.frame.client.project.modules;

public interface IUniqueElementHighlightRequest {

	public String getUniqueElementUID();

	public int getRed();

	public int getGreen();

	public int getBlue();

}
