/*
 * Immutable item ID naming one attribute; getID and getItemID both return the string given at
 * construction, and it has no child parts.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class AttributeID extends AbstractEditorSpecificationPart implements
		IItemID {
	
	private final String id;
	
	public AttributeID(String id) {
		this.id = id;
	}

	@Override
	public String getID() {
		return this.id;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Returns a new empty list on each call, so callers may modify it without affecting this
		// part.
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "AttributeID";
	}

	@Override
	public String getItemID() {
		return this.id;
	}

}
