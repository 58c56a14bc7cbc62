/*
 * Reads project files of format version 3 exactly as version 0 does, because it only forwards the
 * file access and object factory to the version-0 view and overrides nothing.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

public class HistoricProjectFileView_3_ extends HistoricProjectFileView_0_ {

	public HistoricProjectFileView_3_(ProjectFileAccess projectFile, IEncodableObjectFactory eoFactory) {
		super(projectFile, eoFactory);
	}
}
