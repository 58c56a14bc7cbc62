/*
 * Immutable leaf part carrying a single editable flag for an editor; it has no children.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class EditorParameters extends AbstractEditorSpecificationPart {
	private final boolean editable;
	
	public EditorParameters(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return this.editable;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Returns a fresh empty list on each call, so callers can modify it without affecting this
		// part.
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "EditorParameters";
	}

}
