/*
 * Presents a generic module data item as a note on a resource, exposing its type, its paragraph
 * text and a type name, and resolving its parent. Only a parent whose object type is "resource"
 * counts as the note's resource.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.IResourceNote;

import java.util.List;

public class ResourceNoteDocGenProxy extends GenericModuleDataDocGenProxy implements IResourceNote {

	public ResourceNoteDocGenProxy(final GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getNoteType() {
		// The note type is read from the category attribute, not from an attribute named after the
		// type.
		return getAttribute_asSingleLine("category");
	}

	@Override
	public List<String> getText() {
		return getAttribute_asParagraphList("text");
	}

	@Override
	public String getObjectTypeName() {
		return getAttribute_asSingleLine("note-type-name");
	}

	@Override
	public boolean hasResourceParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Keep this test the same as in getParentResourceFolder's counterpart below,
		// getParentResource.
		if (parent != null && parent.getObjectType().equals("resource")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ResourceDocGenProxy getParentResource() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("resource")) {
			return new ResourceDocGenProxy(parent);
		} else {
			// Null for a note without a parent and for a parent of any other type.
			return null;
		}
	}

}
