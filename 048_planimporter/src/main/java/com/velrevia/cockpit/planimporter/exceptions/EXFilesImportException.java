/*
 * Exception for a batch import in which some plan files were not imported. It keeps the names of
 * those files and, when built with them, the plans that did get imported. The localized message
 * lists the files between two bundle texts.
 */
package com.velrevia.cockpit.planimporter.exceptions;

import com.velrevia.cockpit.planimporter.Messages;
import com.velrevia.planagent.planimporterexporter.plans.Plans;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class EXFilesImportException extends EXImportFailedException{

	private final Collection<String> notImportedPlanFiles;

	/**
	 * Null when the exception is built from a cause, so callers of getImportedPlans must allow for
	 * that.
	 */
	private Plans plans;

	public EXFilesImportException(final Plans plans, final Collection<String> files){
		this.notImportedPlanFiles = files;
		this.plans = plans;
	}

	public EXFilesImportException(final Collection<String> files, final Throwable e){
		super(e);
		this.notImportedPlanFiles = files;
	}

	public Collection<String> getUnimportedPlanFiles(){
		return notImportedPlanFiles;
	}
	public Plans getImportedPlans(){
		return plans;
	}

	@Override
	public String getMessage() {
		return Messages.getString("FilesImportException.message");
	}

	@Override
	public String getLocalizedMessage() {
		String notImportedPlanFileNames = "";
		String errorMessage = "";

		// The file collection must not be null. File names are joined with ", ", e.g. "a.xml,
		// b.xml", between the two labels.
		if(! notImportedPlanFiles.isEmpty()){
			final Iterator<String> it = notImportedPlanFiles.iterator();
			while(it.hasNext()){
				notImportedPlanFileNames += it.next();
				if(it.hasNext()){
					notImportedPlanFileNames += ", ";
				}
			}
			errorMessage += Messages.getString("FilesImportException.unloadedPlans", Locale.getDefault()) + " " + notImportedPlanFileNames + " " +
			Messages.getString("FilesImportException.unloadedPlans2", Locale.getDefault()) + "\n ";
		}
		// Empty when no file names were recorded.
		return errorMessage;
	}
}
