/*
 * Creates a new HistoricServerDumpView_5_ for each server dump passed in, so every call yields an
 * independent view and nothing is kept.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpViewProvider;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public class HistoricServerDumpView_5_Provider implements IHistoricServerDumpViewProvider {

	@Override
	public IHistoricServerDumpView getHistoricServerDumpView(ServerDumpFileAccess_ForClient serverDump) {
		return new HistoricServerDumpView_5_(serverDump);
	}
}
