/*
 * Maps client-side access to a project dump to a historic project dump view that can be closed.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps;

public interface IHistoricProjectDumpViewProvider {
	public IHistoricProjectDumpView getHistoricProjectDumpView(ProjectDumpFileAccess_ForClient projectDump);

}
