/*
 * Provider for version-3 project dumps: each call builds a new HistoricProjectDumpView_3_ over the
 * given project dump access, so every view keeps its own link cache.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;

public class HistoricProjectDumpView_3_Provider implements IHistoricProjectDumpViewProvider {
	@Override
    public IHistoricProjectDumpView getHistoricProjectDumpView(ProjectDumpFileAccess_ForClient projectDump){
		return new HistoricProjectDumpView_3_(projectDump);
	}
}
