/*
 * Provider for version-4 project dumps: each call builds a new HistoricProjectDumpView_4_ over the
 * given project dump access, so commit information can be read and written alongside links.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;

public class HistoricProjectDumpView_4_Provider implements IHistoricProjectDumpViewProvider {
	@Override
    public IHistoricProjectDumpView getHistoricProjectDumpView(ProjectDumpFileAccess_ForClient projectDump){
		return new HistoricProjectDumpView_4_(projectDump);
	}
}
