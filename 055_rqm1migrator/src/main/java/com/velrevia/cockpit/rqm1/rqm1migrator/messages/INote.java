/*
 * Read-only view of a note: project, author name, category, text, creation and modification time.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import java.sql.Timestamp;

public interface INote {

	public String getProjectUID();
	public String getAuthorName();
	public String getCategory();
	public String getText();
	public Timestamp getDateCreation();
	public Timestamp getDateModification();
}
