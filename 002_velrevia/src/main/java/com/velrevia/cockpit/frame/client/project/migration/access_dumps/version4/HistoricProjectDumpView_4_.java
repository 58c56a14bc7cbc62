/*
 * Extends the version-3 project dump view with reading and writing of commitInformation.xml, which
 * holds a list of version-4 commit count and commit information objects. Link caching and the
 * write-back on close come unchanged from the version-3 view.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOCommitCountAndCommitInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.V4_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

public class HistoricProjectDumpView_4_ extends HistoricProjectDumpView_3_ {

	public HistoricProjectDumpView_4_(ProjectDumpFileAccess_ForClient projectDump) {
		super(projectDump);
	}

	public EOList<EOCommitCountAndCommitInformation_V4> readCommitInformationItems(EOProject_V0 project) throws EXDecoderException {
		// Each call decodes the file again, with no caching. The factory combines version-4, basic
		// and unknown-object factories, and the result is cast unchecked to the list type.
		return (EOList<EOCommitCountAndCommitInformation_V4>) readDataFile(project, "commitInformation.xml", null,
				new MultiplexEncodableObjectFactory(
						new IEncodableObjectFactory[] { 
								V4_EOFactory.getDefault(),
								MessageDataFactoryForBasicEOs.getDefault(),
								MessageDataFactoryForUnknownEOs.getDefault(),
				}));
	}

	public void writeCommitInformationItems(EOProject_V0 project, EOList<EOCommitCountAndCommitInformation_V4> commitInformation) {
		// Unlike link data, this is written at once rather than on closeView, and the boolean
		// result of writeDataFile is not passed on.
		writeDataFile(project, "commitInformation.xml", null, commitInformation);
	}
}
