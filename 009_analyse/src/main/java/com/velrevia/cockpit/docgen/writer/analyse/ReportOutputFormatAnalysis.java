/*
 * Describes the Analyse output format: its ID, its localized name, and a result that is a
 * directory rather than a single file.
 */
package com.velrevia.cockpit.docgen.writer.analyse;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

public class ReportOutputFormatAnalysis implements IReportOutputFormat {
	
	public static final String ANALYSE_OUTPUTFORMAT_ID = "ANALYSE_DOCUMENT";
	
	public String getID() {
		return ANALYSE_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("DocumentationWriter.analyse");
	}

	public ReportResultFileType getOutputFileType() {
		// getReportFileExtension returns null, so this always yields DIRECTORY; a non-null
		// extension would switch it to FILE.
		return getReportFileExtension() == null ? ReportResultFileType.DIRECTORY : ReportResultFileType.FILE;
	}

	public String getReportFileExtension() {
		return null;
	}
	
}
