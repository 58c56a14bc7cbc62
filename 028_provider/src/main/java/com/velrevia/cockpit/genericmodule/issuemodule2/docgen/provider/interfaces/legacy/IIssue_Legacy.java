/*
 * Declares the older accessor set for an issue: identity, text, people, dates, priority and state
 * as strings, plus navigation to notes, parent set and linked model elements.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueNote;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueSet;

import java.util.List;

public interface IIssue_Legacy {
	public String getUniqueIdentifier();
	
	public boolean hasIssueNotes();

	public List<? extends IIssueNote> getIssueNotes();

	public String getTitle();

	public String getInitiatorName();

	public String getOwnerName();

	public List<String> getText();

	/**
	 * The due date comes back as a String here; IIssue overrides this method and also offers the
	 * date as epoch milliseconds.
	 */
	public String getDueDate();

	public String getPriorityString();

	public String getStateString();

	public String getCreationDate();

	public String getModificationDate();

	public boolean hasParentSet();

	public IIssueSet getParentSet();
	
	public List<? extends IModelElement> getLinkedUniqueElements();
}
