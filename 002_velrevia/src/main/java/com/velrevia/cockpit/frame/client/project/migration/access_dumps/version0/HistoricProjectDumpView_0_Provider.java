/*
 * Creates a new HistoricProjectDumpView_0_ for each project dump passed in, exposing version-0
 * dumps through the provider interface.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;

public class HistoricProjectDumpView_0_Provider implements IHistoricProjectDumpViewProvider{
	
	@Override
	public IHistoricProjectDumpView getHistoricProjectDumpView(ProjectDumpFileAccess_ForClient projectDump){
		// Views share no caches, so each writes back only its own changes on closeView.
		return new HistoricProjectDumpView_0_(projectDump);
	}
}
