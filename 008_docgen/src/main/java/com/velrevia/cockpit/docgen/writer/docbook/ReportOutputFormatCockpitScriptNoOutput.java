/*
 * Describes the cockpit-script output format that produces no result, through its fixed ID, a
 * localized label and the no-output result type.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

/**
 * Report output format without output.
 */
public class ReportOutputFormatCockpitScriptNoOutput implements IReportOutputFormat {
	public static final String COCKPITSCRIPT_NO_OUTPUT_OUTPUTFORMAT_ID = "COCKPIT_SCRIPT_NO_OUTPUT"; //$NON-NLS-1$


	@Override
	public String getID() {
		return COCKPITSCRIPT_NO_OUTPUT_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("CockpitScriptNoOutputDocumentationWriter.Label"); //$NON-NLS-1$
	}

	@Override
	public ReportResultFileType getOutputFileType() {
		return ReportResultFileType.NO_OUTPUT;
	}
	
	public String getReportFileExtension() {
		// Null, as there is no result file to name.
		return null;
	}
}
