/*
 * Declares the older accessor set for an issue note, with every date returned as a String.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy;

import java.util.List;

public interface IIssueNote_Legacy {
	public String getUniqueIdentifier();
	public String getCategory();
	public String getAuthor();
	public List<String> getText();
	public String getCreationDate();
	public String getModificationDate();
}
