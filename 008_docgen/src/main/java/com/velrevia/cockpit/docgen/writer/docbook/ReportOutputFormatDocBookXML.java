/*
 * Describes the DocBook XML output format; its ID is the same string as the DocBook XML writer's
 * report type ID.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

public class ReportOutputFormatDocBookXML  implements IReportOutputFormat {
	public static final String DOCBOOK_OUTPUTFORMAT_ID = "DOCBOOK_XML"; //$NON-NLS-1$


	@Override
	public String getID() {
		return DOCBOOK_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("DocumentationWriter.XMLDocBook"); //$NON-NLS-1$
	}

	@Override
	public ReportResultFileType getOutputFileType() {
		// The result type follows the extension: null gives DIRECTORY and any non-null value would
		// give FILE. Since getReportFileExtension returns null, the result is DIRECTORY.
		return this.getReportFileExtension()==null ? ReportResultFileType.DIRECTORY : ReportResultFileType.FILE;
	}
	
	public String getReportFileExtension() {
		return null;
	}
}
