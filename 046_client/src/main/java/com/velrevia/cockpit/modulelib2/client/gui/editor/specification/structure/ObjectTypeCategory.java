/*
 * Stateless item ID whose getID and getItemID return the same fixed string, so all instances share
 * one ID.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.Collections;
import java.util.List;

public class ObjectTypeCategory extends AbstractEditorSpecificationPart implements IItemID {

	@Override
	public String getID() {
		return "object-type-category";
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Unlike the other leaf parts, this list is immutable; adding to it throws
		// UnsupportedOperationException.
		return Collections.emptyList();
	}

	@Override
	public String getTypeID() {
		return "ObjectTypeCategory";
	}

	@Override
	public String getItemID() {
		return "object-type-category";
	}

}
