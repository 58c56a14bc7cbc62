/*
 * Contract for one importer that reads a source file or directory and produces plans. Besides the
 * conversion itself, it supplies a locale-dependent name and description, an ID, a 16x16 icon and
 * the accepted source file type, which callers can use to offer and filter converters.
 */
package com.velrevia.cockpit.planimporter.converter;

import com.velrevia.cockpit.planimporter.SourceFileType;
import com.velrevia.cockpit.planimporter.exceptions.EXFileImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXFileNotFormattedCorrectly;
import com.velrevia.cockpit.planimporter.exceptions.EXFilesImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXNoPlanFoundException;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.planagent.planimporterexporter.plans.Plans;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.Locale;

public interface IPlansConverter {

	String getLocalizedName(Locale locale);
	String getLocalizedDescription(Locale locale);

	String getID();

	IStreamResource getIcon16x16();

	SourceFileType getSourceFileType();

	/**
	 * Reports progress to the given display and signals failure through the import exception types
	 * declared here; the project file path is passed in alongside the source file.
	 */
	Plans convert(File sourceFile, IProgressDisplay progressDisplay, String projectFilePath) throws EXNoPlanFoundException, EXFilesImportException, EXFileImportException, EXFileNotFormattedCorrectly;
}
