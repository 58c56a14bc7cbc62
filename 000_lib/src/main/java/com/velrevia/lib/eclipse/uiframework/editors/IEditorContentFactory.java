package com.velrevia.lib.eclipse.uiframework.editors;

/**
 * An editor input that can create the content of a RepositoryEditor.
 */
public interface IEditorContentFactory {

	public IEditorContent createEditorContent(boolean startInEditMode);
}
