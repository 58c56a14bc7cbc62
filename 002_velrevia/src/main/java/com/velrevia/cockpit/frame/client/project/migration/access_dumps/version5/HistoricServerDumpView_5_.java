/*
 * Version-5 server dump view that adds nothing to HistoricServerDumpView_4_, so these dumps are
 * read exactly like version-4 ones.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricServerDumpView_4_;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_5_ extends HistoricServerDumpView_4_ {

	public HistoricServerDumpView_5_(ServerDumpFileAccess_ForClient serverDump) {
		super(serverDump);
	}
}
