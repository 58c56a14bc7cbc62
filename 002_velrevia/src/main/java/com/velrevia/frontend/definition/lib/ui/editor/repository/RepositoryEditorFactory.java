package com.velrevia.frontend.definition.lib.ui.editor.repository;

public class RepositoryEditorFactory {
}
