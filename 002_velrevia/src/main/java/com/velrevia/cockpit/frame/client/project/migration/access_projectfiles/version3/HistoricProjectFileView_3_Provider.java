/*
 * Supplies version-3 views through the common provider interface. Each call builds a new
 * HistoricProjectFileView_3_ from the given file access and factory, so views are never shared
 * between calls.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileViewProvider;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

public class HistoricProjectFileView_3_Provider implements IHistoricProjectFileViewProvider{

	@Override
	public IHistoricProjectFileView getHistoricProjectFileView(ProjectFileAccess projectFile, IEncodableObjectFactory eoFactory) {
		return new HistoricProjectFileView_3_(projectFile, eoFactory);
	}

}
