package com.velrevia.lib.eclipse.gui.viewers;

/**
 * An item whose icon a caching label provider may share with every other item of its class
 * with the same icon ID.
 */
public interface ICachedItem {

	/**
	 * Null if the icon is not shared.
	 */
	String getIconID();
}
