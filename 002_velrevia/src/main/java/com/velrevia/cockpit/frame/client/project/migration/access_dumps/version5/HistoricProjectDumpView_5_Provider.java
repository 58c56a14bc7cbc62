/*
 * Hands out a new HistoricProjectDumpView_5_ over the given project dump on every call, keeping no
 * state of its own.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;

public class HistoricProjectDumpView_5_Provider implements IHistoricProjectDumpViewProvider{

	@Override
	public IHistoricProjectDumpView getHistoricProjectDumpView(ProjectDumpFileAccess_ForClient projectDump) {
		return new HistoricProjectDumpView_5_(projectDump);
	}
}
