package com.velrevia.frontend.definition.lib.interFace.type.manager;

public interface IFrontendTypeManager {
}
