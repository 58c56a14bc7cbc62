/*
 * Collects the client's own log files into Logfiles/CockpitLog under the session directory. The
 * configured log path comes from the plugin's parameter manager. Every file in that log's folder
 * whose name starts with the log file's name is copied, so for a path ending in cockpit.log both
 * cockpit.log and cockpit.log.1 are taken, but other.log is not. A failed copy is logged and
 * rethrown as an Error.
 */
package com.velrevia.cockpit.errorreporting.data;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;
import de.welreren.psc.client.PSCClientLogMgr;
import de.welreren.psc.client.eclipseplugin.EclipsePlugin;

import java.io.File;

public class CockpitLogFetcher implements IDataFetcher {

	private static final ILogger LOGGER = Logger.getLogger(CockpitLogFetcher.class	);

	
	
	public void fetchData(File sessionTempSubDir) {
		
		
		XMLConfigParameterMgr parameterMgr = EclipsePlugin.getDefault().getClientServiceFacade().getParameterManager();
		PSCClientLogMgr.LoggingParameterSet loggingParameterSet = parameterMgr.getSubtree(PSCClientLogMgr.LoggingParameterSet.XML_NAME);
		
		
		final File destinationParentLogDir = new File(sessionTempSubDir, "Logfiles");
		final File destinationCockpitLogDir = new File(destinationParentLogDir, "CockpitLog");
		final File logFile = new File(loggingParameterSet.getLogFilePath());
		final File logFileDir = logFile.getParentFile();
		
		// Logfiles may already exist if the platform-log fetcher ran first, so it is created only
		// when absent.
		if (destinationParentLogDir.exists() == false){
			destinationParentLogDir.mkdir();
		}
		
		destinationCockpitLogDir.mkdir();
		
		File[] files = logFileDir.listFiles();
		for (File file : files) {
			if (file.getName().startsWith(logFile.getName())){
				try {
					final File targetFile = new File(destinationCockpitLogDir, file.getName());
					DataCopyHelper.copyFile(file, targetFile);
				} catch (JvmExternalResourceInteractionException e) {
					LOGGER.error("Unable to copy Cockpit-logfile(s) to temporary directory.", e);
					throw new Error(e) ;
				}
			}
		}
	}
}
