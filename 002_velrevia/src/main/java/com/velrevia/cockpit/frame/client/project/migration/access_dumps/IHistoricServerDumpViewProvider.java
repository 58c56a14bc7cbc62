/*
 * Given client-side access to a server dump, returns a historic view of it that can be closed.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps;

import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

public interface IHistoricServerDumpViewProvider {
	public IHistoricServerDumpView getHistoricServerDumpView(ServerDumpFileAccess_ForClient serverDump);
}
