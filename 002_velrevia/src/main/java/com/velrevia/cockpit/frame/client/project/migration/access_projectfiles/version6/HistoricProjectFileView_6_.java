/*
 * Reads version-6 project files with all version-5 behaviour unchanged. It adds only a public
 * tag-name constant, and its constructor forwards to the version-5 view.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version6;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version5.HistoricProjectFileView_5_;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

public class HistoricProjectFileView_6_ extends HistoricProjectFileView_5_ {

	public static final String TAG_OBJECTTYPECATEGORIES = "object-type-category"; //$NON-NLS-1$

	public HistoricProjectFileView_6_(ProjectFileAccess projectFile, IEncodableObjectFactory eoFactory) {
		super(projectFile, eoFactory);
	}
}
