/*
 * Provider that callers use to obtain version 0 project file views. Each request builds a new view
 * over the given project file, adding the caller's factory to the version 0 base factory.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileViewProvider;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

public class HistoricProjectFileView_0_Provider implements IHistoricProjectFileViewProvider {

	public HistoricProjectFileView_0_Provider() {
		super();
	}

	/**
	 * Nothing is cached here, so each view keeps its own main data and writes it back only in its
	 * own closeView.
	 */
	public IHistoricProjectFileView getHistoricProjectFileView(ProjectFileAccess projectFile,
			IEncodableObjectFactory eoFactory) {
		return new HistoricProjectFileView_0_(projectFile, eoFactory);
	}

}
