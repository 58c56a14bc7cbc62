package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * A condition within the declaration of a label.
 */
public abstract class Condition {
}
