package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * A text of a label, declared as an expression over the properties of the labelled object.
 */
public abstract class Text {
}
