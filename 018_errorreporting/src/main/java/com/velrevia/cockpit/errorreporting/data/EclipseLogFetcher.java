/*
 * Collects the platform log and its sibling files into Logfiles/PlatformLog under the session
 * directory. The log location comes from Platform.getLogFileLocation, and each file in its folder
 * whose name begins with the log's name is copied. A copy failure is logged and rethrown as an
 * Error.
 */
package com.velrevia.cockpit.errorreporting.data;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

public class EclipseLogFetcher implements IDataFetcher {

	private static final ILogger LOGGER = Logger.getLogger(CockpitLogFetcher.class	);

	
	
	public void fetchData(File sessionTempSubDir) {
		
		
		final IPath logFileLocation = Platform.getLogFileLocation();
		
		final File destinationParentLogDir = new File(sessionTempSubDir, "Logfiles");
		final File destinationEclipseLogDir = new File(destinationParentLogDir, "PlatformLog");
		final File platformLogfile = logFileLocation.toFile();
		final File logFileDir = platformLogfile.getParentFile();

		
		// Logfiles is shared with the client-log fetcher, so either fetcher may create it first.
		if (destinationParentLogDir.exists() == false){
			destinationParentLogDir.mkdir();
		}
		
		destinationEclipseLogDir.mkdir();

		File[] files = logFileDir.listFiles();
		for (File file : files) {
			// Prefix matching takes the log itself plus every file whose name extends the log's
			// name.
			if (file.getName().startsWith(platformLogfile.getName())){
				try {
					final File targetFile = new File(destinationEclipseLogDir, file.getName());
					DataCopyHelper.copyFile(file, targetFile);
				} catch (JvmExternalResourceInteractionException e) {
					LOGGER.error("Unable to copy Platform-logfile(s) to temporary directory.", e);
					throw new Error(e) ;
				}
			}
		}
		
	}
	

}
