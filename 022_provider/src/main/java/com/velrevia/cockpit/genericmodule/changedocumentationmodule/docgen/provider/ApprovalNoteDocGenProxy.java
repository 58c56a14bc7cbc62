/*
 * Typed view of a note attached to an approval: its text comes back as a list of paragraphs, and
 * the parent accessors accept only a parent whose type key is "approval".
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IApprovalNote;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ApprovalNoteDocGenProxy extends GenericModuleDataDocGenProxy implements IApprovalNote {


	public ApprovalNoteDocGenProxy(GenericModuleDataDocGenProxy item){
		super(item);
	}
	
	public List<String> getText() {
		// Reads the "text" attribute split into paragraphs rather than as a single line.
		return getAttribute_asParagraphList("text");
	}

	public String getObjectTypeName() {
		return getAttribute_asSingleLine("note-type-name");
	}

	// Parents

	public boolean hasApprovalParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("approval")) {
			return true;
		}
		return false;
	}
	
	public ApprovalDocGenProxy getParentApproval() {
		// Null when there is no parent or the parent has another type key.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("approval"))
			return new ApprovalDocGenProxy(parent);
		else 
			return null;
	}

}
