/*
 * Declares an attachment's ID, name and description, a file or URL form of its content, and a
 * field name constant.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

import java.io.File;

public interface IAttachment {

	public static final String FIELD_NAME = "CR_REFERENCE";

	public String getID();

	public String getName();

	public String getDescription();

	public boolean isFileAttachment();

	public File getFile();

	public boolean isURLAttachment();

	public String getURL();
}
