package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.docgen.provider.interfaces.IReportController;

import java.io.File;

/**
 * A report controller holds information how the data providers may influence the
 * caption of the report and the result file.
 */
public class ReportController implements IReportController {

	private boolean writeReportInfo = true;
	private boolean overwriteResultFile = false;
	private File resultFile = null;
	
	
	public void setWriteReportInfo(boolean doWriteReportInfo) {
		this.writeReportInfo = doWriteReportInfo;
	}

	/**
	 * A null or blank name clears the file but still sets the overwrite flag. So
	 * isOverwriteResultFile can be true while getResultFile returns null.
	 */
	public void setResultFile(String fileName) {
		if (fileName != null && fileName.trim().length() != 0)
			this.resultFile = new File(fileName);
		else
			this.resultFile = null;
		this.overwriteResultFile = true;
	}
	
	/**
	 * Only clears the flag. Any stored file is kept and still returned by getResultFile.
	 */
	public void resetResultFile() {
		this.overwriteResultFile = false;
	}
	
	/**
	 * Is report will be written out
	 * @return
	 */
	public boolean isWriteReportInfo() {
		return writeReportInfo;
	}
	
	/**
	 * Should the result file been overwritten in the report controller
	 * @return
	 */
	public boolean isOverwriteResultFile() {
		return overwriteResultFile;
	}

	/**
	 * Get the result file that was set by the ReportDataProviders
	 * @return
	 */
	public File getResultFile() {
		return resultFile;
	}
}
