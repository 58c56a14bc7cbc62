package com.velrevia.frontend.definition.lib.interFace.declaration;

public interface IFrontendDeclaration {
}
