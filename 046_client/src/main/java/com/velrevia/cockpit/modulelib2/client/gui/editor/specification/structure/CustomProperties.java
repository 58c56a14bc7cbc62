/*
 * Wraps exactly one ColumnParameters, which getColumnParameters returns and getChildren lists as
 * the only child.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class CustomProperties extends AbstractEditorSpecificationPart {
	
	private final ColumnParameters columnParameters;
	
	public CustomProperties(ColumnParameters columnParameters) {
		this.columnParameters = columnParameters;
	}

	public ColumnParameters getColumnParameters() {
		return this.columnParameters;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Builds a new list on each call holding just the parameters; a null parameters object
		// would be listed as a null element.
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		
		children.add(this.columnParameters);
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "CustomProperties";
	}

}
