/*
 * Wraps a generic module data item as an issue note for reports, reading its attributes and
 * resolving its parent issue.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueNote;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy.IssueNoteDocGenProxy_Legacy;

import java.util.List;

public class IssueNoteDocGenProxy extends IssueNoteDocGenProxy_Legacy implements IIssueNote {

	public IssueNoteDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getNoteType() {
		// The note type is stored in the category attribute, while the note text is read from
		// description as a paragraph list.
		return getAttribute_asSingleLine("category");
	}

	@Override
	public List<String> getText() {
		return getAttribute_asParagraphList("description");
	}

	@Override
	public boolean hasIssueParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		if (parent != null && parent.getObjectType().equals("issue")) {
			return true;
		} 
		
		return false;
	}

	@Override
	public IssueDocGenProxy getParentIssue() {
		// Returns a new IssueDocGenProxy only when the parent exists and has object type issue,
		// otherwise null. hasIssueParent applies the same test.
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		return parent != null && parent.getObjectType().equals("issue")
							? new IssueDocGenProxy(parent)
							: null;
	}
	
}
