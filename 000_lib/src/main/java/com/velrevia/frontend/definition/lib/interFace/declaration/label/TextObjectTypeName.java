package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * The name of the type of the object.
 */
public class TextObjectTypeName extends Text {

	public TextObjectTypeName() {
	}
}
