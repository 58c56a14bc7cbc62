/*
 * Provider for the version-0 historic server dump view: each call wraps the given server dump
 * access in a new HistoricServerDumpView_0_ and returns it through the generic view interface.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpViewProvider;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_0_Provider implements IHistoricServerDumpViewProvider {
	@Override
    public IHistoricServerDumpView getHistoricServerDumpView(ServerDumpFileAccess_ForClient serverDump){
		return new HistoricServerDumpView_0_(serverDump);
	}

}
