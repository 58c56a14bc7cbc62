package com.velrevia.lib.ui.contextmenus;

/**
 * Translates a selected item into an object of one of the required types.
 */
public interface ISelectionTranslationManager {

	/**
	 * Null if no translator yields an object of one of the types.
	 */
	Object translate(Class<?>[] requiredTypes, Object item);
}
