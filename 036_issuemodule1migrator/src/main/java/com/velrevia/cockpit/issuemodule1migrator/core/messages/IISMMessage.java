/*
 * Shared contract for issues and notes: creation and modification timestamps plus text, on top of
 * IModifiedDataItem_V0.
 */
package com.velrevia.cockpit.issuemodule1migrator.core.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.IModifiedDataItem_V0;

import java.sql.Timestamp;

public interface IISMMessage extends IModifiedDataItem_V0 {

	Timestamp getDateCreation();

	Timestamp getDateModification();

	String getText();

	void setDateCreation(Timestamp dateCreation);

	void setDateModification(Timestamp dateModification);

	void setText(String text);

}
