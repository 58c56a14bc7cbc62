/*
 * Version-3 server dump view that adds nothing to the version-0 view; the constructor only passes
 * the server dump access on to it.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_3_ extends HistoricServerDumpView_0_ {
	
	public HistoricServerDumpView_3_(ServerDumpFileAccess_ForClient serverDump){
        super(serverDump);
	}	   
}
