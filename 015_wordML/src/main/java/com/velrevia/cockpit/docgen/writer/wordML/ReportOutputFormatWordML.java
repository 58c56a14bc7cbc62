/*
 * Describes the WordML report output format by its id and localized display name.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

public class ReportOutputFormatWordML implements IReportOutputFormat {
	public static final String WORDML_OUTPUTFORMAT_ID = "WORDML_DOCUMENT"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public ReportOutputFormatWordML() {
		super();
	}

	public String getID() {
		return WORDML_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("WordDocumentationWriter.word"); //$NON-NLS-1$
	}

	public ReportResultFileType getOutputFileType() {
		// getReportFileExtension always returns null, so this always yields DIRECTORY. That
		// matches the writer, which puts the main xml file and a files_and_images folder inside
		// the target directory.
		return getReportFileExtension() == null ? ReportResultFileType.DIRECTORY : ReportResultFileType.FILE;
	}

	public String getReportFileExtension() {
		return null;
	}
}
