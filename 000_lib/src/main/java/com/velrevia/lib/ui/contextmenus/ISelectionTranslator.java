package com.velrevia.lib.ui.contextmenus;

/**
 * Turns selected items of one type into objects of another type, e.g. for the commands of a
 * context menu.
 */
public interface ISelectionTranslator {

	Class<?> getSourceType();

	Class<?> getDestinationType();

	/**
	 * Null if the item has no counterpart of the destination type.
	 */
	Object translate(Object item);
}
