package com.velrevia.frontend.definition.lib.ui.editor.imports.modelaccess;

public class ModelAccess {
}
