/*
 * A runnable that also supplies a display label and an integer color code.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details;

public interface TableLinkItemSelector extends Runnable{
	
	public String getLabel();
	
	public int getColor();
}
