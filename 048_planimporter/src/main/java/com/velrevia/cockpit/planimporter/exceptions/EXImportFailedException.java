/*
 * Base for all plan import exceptions. Both messages come from the same bundle key; the localized
 * one is fetched for the JVM default locale.
 */
package com.velrevia.cockpit.planimporter.exceptions;

import com.velrevia.cockpit.planimporter.Messages;

import java.util.Locale;

public class EXImportFailedException extends Exception {
	public EXImportFailedException() {
	}

	public EXImportFailedException(final Throwable e) {
		super(e);
	}

	/**
	 * Subclasses override this to give their own key, and some of them add details only in the
	 * localized message.
	 */
	@Override
	public String getMessage() {
		return Messages.getString("ImportFailedException.message");
	}

	@Override
	public String getLocalizedMessage() {
		return Messages.getString("ImportFailedException.message", Locale.getDefault());
	}

}
