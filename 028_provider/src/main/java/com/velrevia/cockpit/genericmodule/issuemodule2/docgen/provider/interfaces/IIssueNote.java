package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy.IIssueNote_Legacy;

import java.util.List;

/**
 * An IIssueNote is used to store information about an issue-note.
 * <P>
 * Access is only possible within the context of an IIssueModuleDataProvider, not required for instance of this interface.
 * <P>
 * In case the status IIssueModuleDataProvider changes or the DataProvider gets invalid, given methods and their results
 * are undefined.
 */
public interface IIssueNote extends IGenericModuleData, IIssueNote_Legacy {
	/**
	 * Gets the notetype of the issue-note or null if no notetype is set.
	 * 
	 * @return the notetype of this issue-note
	 * 
	 * may be null
	 * 
	 */
	public String getNoteType();

	/**
	 * Gets the text of the issue note or null if text is empty.
	 * Use {@link com.velrevia.cockpit.docgen.provider.interfaces.DocumentProviderFactory#createDocumentBuilder()} to convert the text to a Document.
	 * 
	 * 
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.DocumentProviderFactory#createDocumentBuilder()
	 * 
	 * @return the text of the issue note
	 * 
	 * may be null
	 * 
	 */
	@Override
	public List<String> getText();

	/**
	 * Returns whether this issue-note has a parent issue.
	 * 
	 * @return whether this issue-note has a parent issue.
	 * 
	 * 
	 */
	public boolean hasIssueParent();

	/**
	 * Returns the parent issue of this issue-note.
	 * 
	 * @return the parent issue of this issue-note.
	 * 
	 * if this issue-note do not have a parent, in doubt use {@link #hasIssueParent()}.
	 */
	public IIssue getParentIssue();
}
