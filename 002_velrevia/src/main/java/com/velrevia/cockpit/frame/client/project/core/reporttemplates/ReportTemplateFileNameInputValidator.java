/*
 * Validates a report template file name typed into a JFace input dialog, rejecting only empty
 * text.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.frame.client.project.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

public class ReportTemplateFileNameInputValidator implements IInputValidator {

	@Override
	public String isValid(String newText) {
		String problem = null;
		
		// Returning null tells JFace the input is valid, so any non-empty text passes, even plain
		// whitespace.
		if (newText.length() == 0){
			problem = Messages.getString("ReportTemplateFileNameInputValidator.must_specify_file");
		}
		return problem;
	}

}
