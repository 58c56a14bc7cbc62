/*
 * Exposes a generic module data proxy as an IIssueNote by direct forwarding to the base proxy.
 * Author comes from the creator, category from the note type, and modification date from the date
 * of last modification.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueNote;

public abstract class IssueNoteDocGenProxy_Legacy extends GenericModuleDataDocGenProxy implements
		IIssueNote {

	protected IssueNoteDocGenProxy_Legacy(
			final GenericModuleDataDocGenProxy issueNote) {
		super(issueNote);
	}


	@Override
	public String getAuthor() {
		return getCreator();
	}


	@Override
	public String getCategory() {
		return getNoteType();
	}


	@Override
	public String getModificationDate() {
		return getDateOfLastModification();
	}
}
