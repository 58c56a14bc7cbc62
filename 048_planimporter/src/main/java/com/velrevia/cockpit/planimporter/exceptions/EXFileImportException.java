/*
 * Exception for one file that failed to import. It carries the file name and an optional reason or
 * cause. The localized message appends both to the bundle text.
 */
package com.velrevia.cockpit.planimporter.exceptions;

import com.velrevia.cockpit.planimporter.Messages;

import java.util.Locale;

public class EXFileImportException extends EXImportFailedException{

	private final String filename;
	/**
	 * Set only by the two-string constructor and left null otherwise, so the reason line is then
	 * omitted.
	 */
	private String reason;

	public EXFileImportException(final String file) {
		this.filename = file;
	}

	public EXFileImportException(final String file, final String reason) {
		this.filename = file;
		this.reason = reason;
	}

	public EXFileImportException(final String file, final Throwable e) {
		super(e);
		this.filename = file;
	}

	public String getFilename(){
		return filename;
	}

	@Override
	public String getMessage() {
		return Messages.getString("FileImportException.message");
	}

	@Override
	public String getLocalizedMessage() {
		// The file name is appended with no separator, e.g. "<text>plan.xml", followed by ".
		// <reason label> <reason>" when a reason exists.
		String returnVal = Messages.getString("FileImportException.message", Locale.getDefault()) + filename;

		if(reason != null){
			returnVal += ". " + Messages.getString("FileImportException.reason", Locale.getDefault()) + " " + reason;
		}

		return returnVal;
	}
}
