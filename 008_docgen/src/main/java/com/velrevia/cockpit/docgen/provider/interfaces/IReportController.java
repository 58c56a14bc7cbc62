package com.velrevia.cockpit.docgen.provider.interfaces;

/**
 * Manipulation access to the report during report generation. This can be used for custom report logging or resetting the 
 * graphic writing state  
 */
public interface IReportController {

	/**
	 * Set if the report should write any files (e.g. images) or only "captions"
	 * 
	 * This method must be called before the first changes in the target formatter are made! 
	 * 
	 * @param writeFiles
	 * 			true, if files should be written
	 * 			false (default), if files writing should be skipped. Specific caption handlers might write pseudo contents (e.g. Excel formulas, images, .svg-Links, ...). 
	 */
	void setWriteReportInfo(boolean writeFiles);
	
	/**
	 * Resets the target file for the report so that a new file can be written 
	 * An old file will be overwritten if this method is called after the report has received any changes
	 * 
	 * This method must be called before the first changes in the target formatter are made! 
	 *
	 * @param resultFile the new target file
	 */
	void setResultFile(String resultFile);
	
	/**
	 * Reset the report to an empty state with no target formatter or any provider information set.
	 */
	void resetResultFile();
	
}
