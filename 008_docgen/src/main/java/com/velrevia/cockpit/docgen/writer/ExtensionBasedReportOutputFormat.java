/*
 * Output format from one extension, passed lowercase, uppercase, lowercase, e.g. Pdf gives pdf,
 * PDF, pdf.
 */
package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.DynamicReportOutputFormat;

public class ExtensionBasedReportOutputFormat extends DynamicReportOutputFormat {

	public ExtensionBasedReportOutputFormat(String extension) {
		super(extension.toLowerCase(), extension.toUpperCase(), extension.toLowerCase());
	}

}
