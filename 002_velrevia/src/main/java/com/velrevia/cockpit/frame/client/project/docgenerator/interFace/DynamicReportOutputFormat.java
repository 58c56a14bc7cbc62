/*
 * Holds an output format built at run time from an ID, a display name and a file extension; its
 * result type is fixed, so every report in this format yields one file.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

/**
 * An output format registered at run time that writes one file with a given extension.
 */
public class DynamicReportOutputFormat implements IReportOutputFormat {

	private final String id;
	private final String displayName;
	private final String reportFileExtension;

	public DynamicReportOutputFormat(final String id, final String displayName, final String reportFileExtension) {
		this.id = id;
		this.displayName = displayName;
		this.reportFileExtension = reportFileExtension;
	}

	public String getID() {
		return this.id;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * ReportJob.getReportFileType returns this for any report type whose output format ID resolves
	 * to this format.
	 */
	public ReportResultFileType getOutputFileType() {
		return ReportResultFileType.FILE;
	}

	public String getReportFileExtension() {
		return this.reportFileExtension;
	}
}
