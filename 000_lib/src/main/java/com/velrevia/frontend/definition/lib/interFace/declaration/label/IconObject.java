package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * The icon of the object, as its category or type gives it.
 */
public class IconObject extends Icon {

	public IconObject() {
	}
}
