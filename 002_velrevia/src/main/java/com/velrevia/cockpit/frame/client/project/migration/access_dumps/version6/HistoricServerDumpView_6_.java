/*
 * Version 6 view on a server dump that keeps all behaviour of the version 5 view, handing the dump
 * access to it.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5.HistoricServerDumpView_5_;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_6_ extends HistoricServerDumpView_5_ {

	public HistoricServerDumpView_6_(ServerDumpFileAccess_ForClient serverDump) {
		super(serverDump);
	}


}
