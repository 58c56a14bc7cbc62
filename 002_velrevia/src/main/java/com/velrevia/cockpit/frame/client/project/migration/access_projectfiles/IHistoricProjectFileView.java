/*
 * Contract for a view on a historic project file whose one required operation, closing, may fail.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;

public interface IHistoricProjectFileView {
	
	public void closeView() throws ProjectFileAccess.ProjectFileAccessException;

}
