/*
 * Provider for version-3 server dumps: each call returns a new HistoricServerDumpView_3_ wrapping
 * the given server dump access, so reading keeps the version-0 behaviour.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpViewProvider;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_3_Provider implements IHistoricServerDumpViewProvider {
	@Override
    public IHistoricServerDumpView getHistoricServerDumpView(ServerDumpFileAccess_ForClient serverDump){
		return new HistoricServerDumpView_3_(serverDump);
	}	   
}
