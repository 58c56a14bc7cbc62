package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

/**
 * An output format of reports, e.g. HTML or a word processor document.
 */
public interface IReportOutputFormat {

	public String getID();

	public String getDisplayName();

	public ReportResultFileType getOutputFileType();

	/**
	 * The extension of the result file, without dot; null when the result is a directory.
	 */
	public String getReportFileExtension();
}
