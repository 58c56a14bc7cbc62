/*
 * Reads version-5 project files. It widens the base factory to the version-5, 4 and 0 factories
 * and replaces the version-0 metadata getter with getProjectMetaData_5, which returns the
 * version-5 project type.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version5;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.V4_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOProject_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.V5_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version4.HistoricProjectFileView_4_;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

public class HistoricProjectFileView_5_ extends HistoricProjectFileView_4_ {

	public static final String TAG_FILEMETAINFORMATION = "fileMetaInformation"; //$NON-NLS-1$

	public HistoricProjectFileView_5_(ProjectFileAccess projectFile, IEncodableObjectFactory eoFactory) {
		super(projectFile, eoFactory);
	}

	/**
	 * Lists the factories newest first, version 5, then 4, then 0, and builds a new multiplex on
	 * each call.
	 */
	@Override
	protected IEncodableObjectFactory getBaseEOFactory() {
		return new MultiplexEncodableObjectFactory(V5_EOFactory.getDefault(), V4_EOFactory.getDefault(), V0_EOFactory.getDefault());
	}


	/**
	 * The version-0 metadata getter is disabled here and always throws, so callers on this view
	 * must use getProjectMetaData_5 instead.
	 */
	@Override
	public EOProject_V0 getProjectMetaData() throws ProjectFileAccess.ProjectFileAccessException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads the "metadata" list through the inherited getDataList and returns its first element
	 * only if that element is an EOProject_V5. It returns null if the list is null or empty, or if
	 * its first element has another type; any elements after the first are ignored.
	 */
	public EOProject_V5 getProjectMetaData_5() throws ProjectFileAccess.ProjectFileAccessException {
		final EOList<? extends EncodableObjectBase> projectMetaDataList = getDataList("metadata"); //$NON-NLS-1$
		if (projectMetaDataList != null && !projectMetaDataList.isEmpty()) {
			if (projectMetaDataList.get(0) instanceof EOProject_V5) {
				return (EOProject_V5)projectMetaDataList.get(0);
			}
		}
		return null;
	}
}
