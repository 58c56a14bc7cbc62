/*
 * Wraps a generic module data item of the coordination-note kind for report templates. It exposes
 * the note's text as paragraphs, its type-name attribute, and a typed link to a parent
 * coordination. The parent check and getter share one object-type test, so getParentCoordination
 * returns null exactly when hasCoordinationParent is false, and otherwise a new
 * CoordinationDocGenProxy on each call.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ICoordinationNote;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class CoordinationNoteDocGenProxy extends GenericModuleDataDocGenProxy implements ICoordinationNote {



	
	public CoordinationNoteDocGenProxy(final GenericModuleDataDocGenProxy item) {
		super(item);
	}



	@Override
	public List<String> getText() {
		// The "text" attribute is read as a list of paragraphs, unlike the single-line read used
		// for the type name below.
		return this.getAttribute_asParagraphList("text");
	}



	@Override
	public String getObjectTypeName() {
		return this.getAttribute_asSingleLine("note-type-name");
	}



	// relation coordinationNote-coordination-parent

	@Override
	public boolean hasCoordinationParent() {
		final GenericModuleDataDocGenProxy parent = this.getParentObject();
		if (parent != null && parent.getObjectType().equals("coordination")) {
			return true;
		} else {
			return false;
		}
	}



	@Override
	public CoordinationDocGenProxy getParentCoordination() {
		final GenericModuleDataDocGenProxy parent = this.getParentObject();
		// The wrapper is built only when the parent's object type equals "coordination" exactly.
		// Otherwise, or with no parent, the result is null.
		return parent != null && parent.getObjectType().equals("coordination") ? new CoordinationDocGenProxy(parent) : null;
	}

}
