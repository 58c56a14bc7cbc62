package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * A value compared by the conditions of a label declaration.
 */
public abstract class Value {
}
