/*
 * Version-4 server dump view that adds nothing to the version-3 view; the constructor only passes
 * the server dump access on to it.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricServerDumpView_3_;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_4_ extends HistoricServerDumpView_3_ {
	
	public HistoricServerDumpView_4_(ServerDumpFileAccess_ForClient serverDump){
        super(serverDump);
	}	   
}
