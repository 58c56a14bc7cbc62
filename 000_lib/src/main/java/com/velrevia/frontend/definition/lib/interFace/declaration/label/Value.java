package com.velrevia.frontend.definition.lib.interFace.declaration.label;

public class Value {
}
