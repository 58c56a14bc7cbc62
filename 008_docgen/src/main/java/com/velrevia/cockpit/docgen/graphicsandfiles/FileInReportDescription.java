/*
 * Immutable pair naming a file placed in a report and the file name it originally had, both
 * exposed unchanged through getters.
 */
package com.velrevia.cockpit.docgen.graphicsandfiles;

public class FileInReportDescription {

	final private String fileName;
	final private String originalFileName;

	public FileInReportDescription(
		final String fileName,
		final String originalFileName
		){
			this.fileName = fileName;
			this.originalFileName = originalFileName;
		}


	public String getFileName() {
		return fileName;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}
}
