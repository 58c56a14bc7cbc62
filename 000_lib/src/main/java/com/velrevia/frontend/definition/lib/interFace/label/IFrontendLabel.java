package com.velrevia.frontend.definition.lib.interFace.label;

public interface IFrontendLabel {
}
