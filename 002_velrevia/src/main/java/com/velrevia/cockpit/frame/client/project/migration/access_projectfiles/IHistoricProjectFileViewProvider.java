/*
 * Contract for building a historic project file view from a project file and a caller-supplied
 * encodable object factory.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

public interface IHistoricProjectFileViewProvider {

	public IHistoricProjectFileView getHistoricProjectFileView(ProjectFileAccess projectFile,
			IEncodableObjectFactory eoFactory);


}
