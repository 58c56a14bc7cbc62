/*
 * Typed view of a note attached to a change, mirroring the approval note but accepting only a
 * parent whose type key is "change".
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IChangeNote;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ChangeNoteDocGenProxy extends GenericModuleDataDocGenProxy implements IChangeNote {

	public ChangeNoteDocGenProxy(GenericModuleDataDocGenProxy item){
		super(item);
	}
	
	public List<String> getText() {
		// Returns the "text" attribute split into paragraphs, not one line.
		return getAttribute_asParagraphList("text");
	}

	public String getObjectTypeName() {
		return getAttribute_asSingleLine("note-type-name");
	}

	// Parents

	public boolean hasChangeParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("change")) {
			return true;
		}
		return false;
	}
	
	public ChangeDocGenProxy getParentChange() {
		// Null when the parent is missing or is not of type "change".
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("change"))
			return new ChangeDocGenProxy(parent);
		else 
			return null;
	}
}
