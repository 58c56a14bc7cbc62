package com.velrevia.cockpit.errorreporting.data;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class AdditionalFileFetcher implements IDataFetcher {

	private static final ILogger LOGGER = Logger.getLogger(CockpitLogFetcher.class	);

	
	private final Collection<File> fileList = new ArrayList<File>();


	
	public void fetchData(File sessionTempSubDir) {
		
		// With no files, not even the Attachments folder is created.
		if (fileList.isEmpty() == false){
			
			File destinationParentDir = new File(sessionTempSubDir, "Attachments");
			destinationParentDir.mkdir();
					
			for (File userDefinedFile : fileList){
				try {
					
					// create target directory, if it does not exists
					String sourceFileParentDirName = new String(userDefinedFile.getParentFile().getName());
					if (sourceFileParentDirName.length()<1){ // occurs, if the file lies directly in a root directory
						sourceFileParentDirName = "Unknown_source-directory";
					}
					// Files from different folders that share a folder name land in the same
					// subfolder here.
					File destinationSubDir = new File(destinationParentDir, sourceFileParentDirName);
					if (destinationSubDir.exists() == false){
						destinationSubDir.mkdir();
					}

					File targetFile = new File(destinationSubDir, userDefinedFile.getName());
					DataCopyHelper.copyFile(userDefinedFile, targetFile);
					LOGGER.debug("File: " + userDefinedFile);
					LOGGER.debug("Target: " + targetFile);
				} catch (JvmExternalResourceInteractionException e) {
					LOGGER.error("Unable to copy manually added file(s) to temporary directory.", e);
					throw new Error(e);
				}
			}
		}

	}
	
	
	
	public void setFileList(Collection<File> additionalFiles){
		
		// Clearing first makes each call a full replacement, and the entries are copied into this
		// list, so later changes to the argument are not seen.
		fileList.clear();
		fileList.addAll(additionalFiles);
		
	}
	

}
