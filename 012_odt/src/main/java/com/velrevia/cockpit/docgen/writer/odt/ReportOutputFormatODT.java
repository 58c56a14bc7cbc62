/*
 * Describes the ODT output format by ID and display name; because it reports no file extension,
 * its result type is a directory rather than a single file.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

public class ReportOutputFormatODT implements IReportOutputFormat{
	
	public static final String ODT_OUTPUTFORMAT_ID = "ODT_DOCUMENT";
	
	public String getID() {
		return ODT_OUTPUTFORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("ODTDocumentationWriter.odt");
	}

	public ReportResultFileType getOutputFileType(){
		if(getReportFileExtension() == null){
			return ReportResultFileType.DIRECTORY;
		}else{
			return ReportResultFileType.FILE;
		}
	}
	/**
	 * Returning null makes getOutputFileType return DIRECTORY.
	 */
	public String getReportFileExtension(){
		return null;
	}
}
