/*
 * Output format built from the extension "txt" through the extension-based base class.
 */
package com.velrevia.cockpit.docgen.writer.plain;

import com.velrevia.cockpit.docgen.writer.ExtensionBasedReportOutputFormat;

public class ReportOutputFormatTXT extends ExtensionBasedReportOutputFormat {
	
	public ReportOutputFormatTXT() {
		super("txt");
	}
}
