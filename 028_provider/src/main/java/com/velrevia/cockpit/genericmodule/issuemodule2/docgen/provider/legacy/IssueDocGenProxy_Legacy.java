/*
 * Wraps a generic module data proxy as an IIssue by mapping each issue-specific getter onto a
 * generic accessor of the base proxy. Initiator maps to creator, owner to responsible, text to
 * description, and state to status. Modification date maps to date of last modification, and
 * parent set to parent issue set. The constructor hands the wrapped proxy to the base class, and
 * no method adds logic beyond forwarding.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy;

import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueNote;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueSet;

import java.util.List;

public abstract class IssueDocGenProxy_Legacy extends GenericModuleDataDocGenProxy implements
		IIssue {

	/**
	 * Protected, so instances come only from subclasses handing an issue proxy to the base
	 * constructor.
	 */
	protected IssueDocGenProxy_Legacy(
			final GenericModuleDataDocGenProxy issue) {
		super(issue);
	}


	@Override
	public boolean hasIssueNotes() {
		return hasIssueNoteChildren();
	}


	@Override
	public List<? extends IIssueNote> getIssueNotes() {
		return getIssueNoteChildren();
	}


	@Override
	public String getInitiatorName() {
		return getCreator();
	}


	@Override
	public String getOwnerName() {
		return getResponsible();
	}


	@Override
	public List<String> getText() {
		return getDescription();
	}


	@Override
	public String getPriorityString() {
		return getPriority();
	}


	@Override
	public String getStateString() {
		return getStatus();
	}


	@Override
	public String getModificationDate() {
		return getDateOfLastModification();
	}


	@Override
	public boolean hasParentSet() {
		return hasIssueSetParent();
	}


	@Override
	public IIssueSet getParentSet() {
		return getParentIssueSet();
	}

	@Override
	public List<? extends IModelElement> getLinkedUniqueElements() {
		return getLinkedModelElements();
	}
}
