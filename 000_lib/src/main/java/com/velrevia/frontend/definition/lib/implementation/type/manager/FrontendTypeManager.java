package com.velrevia.frontend.definition.lib.implementation.type.manager;

public class FrontendTypeManager {
}
