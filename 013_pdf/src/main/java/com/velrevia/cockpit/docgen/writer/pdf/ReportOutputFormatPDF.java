/*
 * Describes the PDF output format: its ID, localized name and file type, with each report written
 * as a single file with the pdf extension.
 */
package com.velrevia.cockpit.docgen.writer.pdf;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

public class ReportOutputFormatPDF implements IReportOutputFormat {

	public static final String PDF_OUTPUTFORMAT_ID = "PDF_DOCUMENT"; //$NON-NLS-1$
	
	private static final String REPORT_FILE_EXTENSION = "pdf"; //$NON-NLS-1$
	
	public String getID() {
		return PDF_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("ReportOutputFormatPDF.Name"); //$NON-NLS-1$
	}

	public ReportResultFileType getOutputFileType() {
		// REPORT_FILE_EXTENSION is never null, so this returns FILE here; the DIRECTORY branch is
		// reached only if getReportFileExtension returns null.
		return this.getReportFileExtension() == null ? ReportResultFileType.DIRECTORY : ReportResultFileType.FILE;
	}
	
	public String getReportFileExtension() {
		return REPORT_FILE_EXTENSION; 
	}
	
}
