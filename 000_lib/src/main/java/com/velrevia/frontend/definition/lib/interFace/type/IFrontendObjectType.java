package com.velrevia.frontend.definition.lib.interFace.type;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

/**
 * The presentation of an object type.
 */
public interface IFrontendObjectType {

	IRepositoryObjectType getRepositoryObjectType();

	IFrontendLabel getLabel();

	/**
	 * Null if the objects have no form editor.
	 */
	Editor getFormEditorLayoutSpecification();

	/**
	 * Null if the objects have no sequential editor.
	 */
	Sequence getSequentialLayoutSpecification();
}
