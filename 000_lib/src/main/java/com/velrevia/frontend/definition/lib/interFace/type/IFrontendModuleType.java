package com.velrevia.frontend.definition.lib.interFace.type;

public interface IFrontendModuleType {
}
