/*
 * Describes the Word report output format to the report generator: a fixed ID, a localized display
 * name and the file extension of the result. The extension is determined once, at class load, from
 * the installed Word version and its default save format.
 */
package com.velrevia.cockpit.docgen.writer.word;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.lib.eclipse.ole.word.util.MSWordVersionAndSettingsHelper;

public class ReportOutputFormatWord implements IReportOutputFormat {

	public static final String WORD_OUTPUTFORMAT_ID = "WORD_DOCUMENT"; 
	
	private static String REPORT_FILE_EXTENSION = determineWordFileExtension();
	
	@Override
	public String getID() {
		return WORD_OUTPUTFORMAT_ID; 
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("WordDocumentationWriter.word"); 
	}
	
	@Override
	public ReportResultFileType getOutputFileType() {
		// In the shown code REPORT_FILE_EXTENSION is never null, so this yields FILE.
		return getReportFileExtension() == null ? ReportResultFileType.DIRECTORY : ReportResultFileType.FILE;  
	}
	
	@Override
	public String getReportFileExtension() {
		return REPORT_FILE_EXTENSION;			
	}
	
	/**
	 * Returns "docx" only when the version is at least 12 and the default save format is not 2003.
	 * Otherwise it returns "doc". Version 11 gives "doc", and version 14 with the 2003 default
	 * also gives "doc".
	 */
	private static String determineWordFileExtension() {
		String extension = "doc";
		int wordVersion = MSWordVersionAndSettingsHelper.getInstalledVersionOfMSWord();
		if (wordVersion >= 12 && ! MSWordVersionAndSettingsHelper.getDefaultSaveFormatIs2003()){
			extension = "docx";
		}
		return extension;
	}
}
