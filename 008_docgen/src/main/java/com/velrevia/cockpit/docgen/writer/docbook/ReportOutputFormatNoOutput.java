/*
 * Describes the output format with no result, through its fixed ID, a localized label and the
 * no-output result type.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

/**
 * Report output format without output.
 */
public class ReportOutputFormatNoOutput implements IReportOutputFormat {
	public static final String NOOUTPUT_OUTPUTFORMAT_ID = "NO_OUTPUT"; //$NON-NLS-1$


	@Override
	public String getID() {
		return NOOUTPUT_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("NoOutputDocumentationWriter.Label"); //$NON-NLS-1$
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
