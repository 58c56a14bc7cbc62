/*
 * Describes the HTML report output format. Because getReportFileExtension always returns null,
 * getOutputFileType reports DIRECTORY, so the result is a folder of files rather than one file;
 * the ID equals the configurator's FORMAT_ID string.
 */
package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

public class ReportOutputFormatHTML implements IReportOutputFormat {

	public final static String HTML_OUTPUTFORMAT_ID = "HTML_DOCUMENT";

	@Override
	public String getID() {
		return HTML_OUTPUTFORMAT_ID;
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("DocumentationWriter.html");
	}

	@Override
	public ReportResultFileType getOutputFileType() {
		return getReportFileExtension() == null ? ReportResultFileType.DIRECTORY : ReportResultFileType.FILE;
	}

	@Override
	public String getReportFileExtension() {
		return null;
	}

}
