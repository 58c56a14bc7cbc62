/*
 * Immutable display settings for a column: a label, a description, four flags, and column and row
 * spans. All values are stored as given without checks, and each getter returns its field
 * unchanged.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ColumnParameters extends AbstractEditorSpecificationPart {
	
	private final String label;
	private final String description;
	private final boolean twistie;
	private final boolean expanded;
	private final boolean editable;
	private final boolean visible;
	/**
	 * The spans are not validated, so zero or negative values pass through as given.
	 */
	private final int colSpan;
	private final int rowSpan;
	
	public ColumnParameters(
			String label, 
			String description, 
			boolean twistie, 
			boolean expanded, 
			boolean editable, 
			boolean visible, 
			int colSpan,
			int rowSpan) {
		this.label = label;
		this.description = description;
		this.twistie = twistie;
		this.expanded = expanded;
		this.editable = editable;
		this.visible = visible;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
	}

	public String getLabel() {
		return this.label;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * The twistie flag is read through hasTwistie, and the other flags through is-getters.
	 */
	public boolean hasTwistie() {
		return this.twistie;
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Returns a fresh empty list on each call, because this part is a leaf.
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "ColumnParameters";
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

}
