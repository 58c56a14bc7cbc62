/*
 * Reads version-4 project files like version 3, except that decoding uses a different base
 * factory. That base factory joins the version-4 and version-0 object factories in a multiplex, so
 * elements of either version can be decoded.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version4;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.V4_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

public class HistoricProjectFileView_4_ extends HistoricProjectFileView_3_ {

	public HistoricProjectFileView_4_(ProjectFileAccess projectFile, IEncodableObjectFactory eoFactory) {
		super(projectFile, eoFactory);
	}

	/**
	 * Builds a new multiplex on every call, with the version-4 factory listed before the version-0
	 * one.
	 */
	@Override
	protected IEncodableObjectFactory getBaseEOFactory() {
		return new MultiplexEncodableObjectFactory(V4_EOFactory.getDefault(), V0_EOFactory.getDefault());
	}
}
