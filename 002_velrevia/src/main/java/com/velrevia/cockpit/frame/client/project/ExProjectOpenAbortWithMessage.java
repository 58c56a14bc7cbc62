/*
 * Checked exception that aborts opening a project and carries the title and message for a dialog;
 * the exception message joins the two with " - ", and each instance logs itself at debug level.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class ExProjectOpenAbortWithMessage extends Exception {
	
	private static final ILogger logger = Logger.getLogger(ProjectAgent.class);

	public final String dialogTitle;

	public final String dialogMessage;

	ExProjectOpenAbortWithMessage(String dialogTitle, String dialogMessage) {
		this(dialogTitle, dialogMessage, null);
	}

	ExProjectOpenAbortWithMessage(String dialogTitle, String dialogMessage, Throwable cause) {
		super(dialogTitle + " - " + dialogMessage, cause);
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		logger.debug(this.getLocalizedMessage(), this);
	}

}
