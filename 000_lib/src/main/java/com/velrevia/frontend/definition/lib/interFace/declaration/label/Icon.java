package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * An icon of a label, declared as an expression over the labelled object.
 */
public abstract class Icon {
}
