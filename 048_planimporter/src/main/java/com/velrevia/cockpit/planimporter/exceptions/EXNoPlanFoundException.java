/*
 * Exception signalling that the source held no plan. Both messages use one bundle key, the
 * localized one for the JVM default locale.
 */
package com.velrevia.cockpit.planimporter.exceptions;

import com.velrevia.cockpit.planimporter.Messages;

import java.util.Locale;

public class EXNoPlanFoundException extends EXImportFailedException{

	@Override
	public String getMessage() {
		return Messages.getString("NoPlanFoundException.message");
	}

	@Override
	public String getLocalizedMessage() {
		return Messages.getString("NoPlanFoundException.message", Locale.getDefault());
	}
}
