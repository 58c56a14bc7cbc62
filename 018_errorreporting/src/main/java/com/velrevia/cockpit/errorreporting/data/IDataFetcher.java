package com.velrevia.cockpit.errorreporting.data;

import java.io.File;

/**
 * Implementations create their own subfolder inside the given session directory.
 */
public interface IDataFetcher {
	
	/**
	 * Fetches data from local source(s) and copies the source(s) to the destination subdirectory  
	 * given as argument.
	 *
	 * @param sessionTempSubDir The subdirectory for the error package to be created where
	 * this special source of data puts it data
	 */
	abstract public void fetchData(File sessionTempSubDir);

}
