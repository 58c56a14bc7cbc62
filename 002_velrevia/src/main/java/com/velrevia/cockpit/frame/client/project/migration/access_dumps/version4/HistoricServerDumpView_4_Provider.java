/*
 * Provider for version-4 server dumps: each call returns a new HistoricServerDumpView_4_ wrapping
 * the given server dump access, so reading keeps the inherited behaviour.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpViewProvider;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_4_Provider implements IHistoricServerDumpViewProvider {
	@Override
    public IHistoricServerDumpView getHistoricServerDumpView(ServerDumpFileAccess_ForClient serverDump){
		return new HistoricServerDumpView_4_(serverDump);
	}	   
}
