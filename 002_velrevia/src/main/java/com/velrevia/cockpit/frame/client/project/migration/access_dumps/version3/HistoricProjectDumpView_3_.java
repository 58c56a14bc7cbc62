/*
 * Reads and writes per-project link data in a project dump laid out as version 3, building on the
 * version-0 project view. readLinks_3 decodes links.xml once per project and keeps the result in a
 * map. closeView first runs the base close and then writes every cached non-null entry back to
 * links.xml. The inherited typed readLinks is blocked, so callers must use the version-3 method.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.psc.shared.DumpFileAccessException;

import java.util.HashMap;
import java.util.Map;

public class HistoricProjectDumpView_3_ extends HistoricProjectDumpView_0_ {

	/**
	 * Cache of decoded link data per project, filled by readLinks_3 and written back by closeView.
	 */
	final private Map<EOProject_V0, EncodableObjectBase> map_project_links = new HashMap<EOProject_V0, EncodableObjectBase>();

	public HistoricProjectDumpView_3_(ProjectDumpFileAccess_ForClient projectDump) {
		super(projectDump);
	}

	@Override
    public EOLinkDataContainer_V0 readLinks(EOProject_V0 project) throws EXDecoderException {
		// Links here are decoded as a generic encodable object rather than an
		// EOLinkDataContainer_V0, so the inherited typed read always throws.
		throw new UnsupportedOperationException("Use \"readLinks_3()\" instead!");
	}

	public EncodableObjectBase readLinks_3(EOProject_V0 project) throws EXDecoderException {
		// A project whose read returned null is read again on the next call, because this check
		// cannot tell an absent key from a stored null.
		if (map_project_links.get(project) == null) {
			map_project_links.put(project, readDataFile(project, "links.xml", null,
					new MultiplexEncodableObjectFactory(
	            		new IEncodableObjectFactory[] { 
	            				V0_EOFactory.getDefault(),
	            				MessageDataFactoryForBasicEOs.getDefault(),
	                    	}
					)
            ));
		}
		return map_project_links.get(project);
	}

	private boolean writeLinks(EOProject_V0 project, EncodableObjectBase linkData) {
		return writeDataFile(project, "links.xml", null, linkData);
	}

	@Override
    public void closeView() throws DumpFileAccessException {
		super.closeView();

		for (Map.Entry<EOProject_V0, EncodableObjectBase> entry : map_project_links.entrySet()) {
			if (entry.getValue() != null) {
				writeLinks(entry.getKey(), entry.getValue());
			}
		}
	}
}
