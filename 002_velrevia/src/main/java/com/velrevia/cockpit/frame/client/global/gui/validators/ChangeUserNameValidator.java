/*
 * Returns a localized message when the entered user name is blank after trimming; any other text,
 * including null, is accepted with a null result.
 */
package com.velrevia.cockpit.frame.client.global.gui.validators;

import com.velrevia.cockpit.frame.client.global.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

public class ChangeUserNameValidator implements IInputValidator {

	public ChangeUserNameValidator() {
	}
	
	@Override
	public String isValid(String newText) {
		String answer = null;

		// is empty
		if (newText != null && newText.trim().equals("")) {
			answer = Messages.getString("ChangeUserName.3");
		}

		return answer;
	}

}
