package com.velrevia.frontend.definition.lib.interFace.declaration.label;

public class ConditionValue1IsLowerThanValue2 {
}
