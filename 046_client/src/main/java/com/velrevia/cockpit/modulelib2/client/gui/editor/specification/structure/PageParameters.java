/*
 * Immutable leaf part with a page's label, tooltip and editable flag. The values are stored as
 * given without checks, null strings included, and each getter returns its field unchanged.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class PageParameters extends AbstractEditorSpecificationPart {

	private final String label;
	private final String tooltip;
	private final boolean editable;
	
	public PageParameters(String label, String tooltip, boolean editable) {
		this.label = label;
		this.tooltip = tooltip;
		this.editable = editable;
	}

	public String getLabel() {
		return this.label;
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public boolean isEditable() {
		return this.editable;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Returns a new empty list on each call; the part has no children.
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "PageParameters";
	}
}
