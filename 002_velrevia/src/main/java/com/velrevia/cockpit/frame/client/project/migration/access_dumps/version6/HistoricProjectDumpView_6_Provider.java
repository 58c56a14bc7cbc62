/*
 * Provider that callers use to obtain a version 6 view on a project dump.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;

public class HistoricProjectDumpView_6_Provider implements IHistoricProjectDumpViewProvider {

	public HistoricProjectDumpView_6_Provider() {
		super();
	}

	/**
	 * Builds a fresh view on every call, so nothing is cached or shared between dumps or callers.
	 */
	public IHistoricProjectDumpView getHistoricProjectDumpView(ProjectDumpFileAccess_ForClient projectDump) {
		return new HistoricProjectDumpView_6_(projectDump);
	}

}
