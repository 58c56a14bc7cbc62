package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * The icon of the type of the object.
 */
public class IconObjectType extends Icon {

	public IconObjectType() {
	}
}
