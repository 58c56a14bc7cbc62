package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpViewProvider;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

/**
 * Provides the historic view on the dump files of a server that are not
 * project specific.
 */
public class HistoricServerDumpView_6_Provider implements IHistoricServerDumpViewProvider {

	/**
	 * A new version 6 view is created per call and returned through the interface type, so callers
	 * do not depend on the version.
	 */
	public IHistoricServerDumpView getHistoricServerDumpView(ServerDumpFileAccess_ForClient serverDump) {
		return new HistoricServerDumpView_6_(serverDump);
	}

}
