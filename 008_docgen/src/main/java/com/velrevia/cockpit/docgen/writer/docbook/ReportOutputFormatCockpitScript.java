/*
 * Describes the cockpit-script output format through its fixed ID, a localized label and a
 * directory result type.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

/**
 * Report output format whose result is a directory.
 */
public class ReportOutputFormatCockpitScript implements IReportOutputFormat {
	public static final String COCKPITSCRIPT_OUTPUTFORMAT_ID = "COCKPIT_SCRIPT"; //$NON-NLS-1$


	@Override
	public String getID() {
		return COCKPITSCRIPT_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("CockpitScriptDocumentationWriter.Label"); //$NON-NLS-1$
	}

	@Override
	public ReportResultFileType getOutputFileType() {
		return ReportResultFileType.DIRECTORY;
	}
	
	public String getReportFileExtension() {
		// Null, as the result is a directory, not a file that needs an extension.
		return null;
	}
}
