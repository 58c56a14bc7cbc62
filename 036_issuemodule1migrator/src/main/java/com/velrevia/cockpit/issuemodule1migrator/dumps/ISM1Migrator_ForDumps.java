/*
 * Migrates one project's ISM1 issue data inside a dump to the ISM2 module data format. It reads
 * the ISM1 data file, sorts the project's links into issue-to-element and note-to-issue links, and
 * hands all of them to ISM1MigratorCore. The migrated issue sets, issues and notes are appended as
 * three new containers to the cmm module data, and the link container is updated. The cmm file is
 * written back before the ISM1 data directory is deleted, so the old data is removed only after a
 * successful write. Decoder errors are rethrown as MigrationFailedException.
 */
package com.velrevia.cockpit.issuemodule1migrator.dumps;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.issuemodule1migrator.core.ISM1MigratorCore;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.EOIssue;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.EOIssueClientContainer;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.EONote;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class contains the methods to migrate a project dump from ISM1 to ISM2.
 */
public class ISM1Migrator_ForDumps{

	/**
	 * The module ID and file name locate the ISM1 data within the project; the same ID names the
	 * directory deleted at the end.
	 */
	private final static String MODULE_ID_ISM1 = "ISM";
	private final static String DATAFILE_NAME_ISM1 = "issues.xml";

	public static void migrateProject(final EOProject_V0 project, final HistoricProjectDumpView_0_ historicViewOnDumpFile) throws MigrationFailedException {

		try {
			final String projectUID = project.getProjectUID();

			// The multiplexed factory combines the ISM1 message types with the library's basic
			// types, so the file can decode into EOIssue, EONote and EOIssueClientContainer
			// objects.
			final EncodableObjectBase rootElement = historicViewOnDumpFile.readDataFile(project, DATAFILE_NAME_ISM1, MODULE_ID_ISM1, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{ new MessageDataFactory(), MessageDataFactoryForBasicEOs.getDefault() }));
			if (rootElement == null) {
				// no ISM1 issue data in this project dump --> nothing to do
				return;
			}
			// Any other root type aborts the whole migration instead of migrating part of the
			// data.
			if (! (rootElement instanceof EOIssueClientContainer)) {
				throw new MigrationFailedException("Unexpected format of ISM1 data");
			}
			final EOIssueClientContainer ism1Data = (EOIssueClientContainer)rootElement;
			final Collection<EOIssue> eoIssues = ism1Data.getIssues();
			final Collection<EONote> eoIssueNotes = ism1Data.getNotes();

			final EOLinkDataContainer_V0 linkData = historicViewOnDumpFile.readLinks(project);
			// The links are needed even when issues exist, because they alone carry the
			// issue-to-element and note-to-issue relations.
			if (linkData == null) {
				throw new MigrationFailedException("Can't read link data.");
			}
			final Collection<EOLink_V0> oldIssueModelElementLinks = new ArrayList<EOLink_V0>();
			final Collection<EOLink_V0> oldIssueNoteIssueLinks = new ArrayList<EOLink_V0>();
			// The two checks are plain ifs, but a link can match at most one, since the two type
			// IDs differ.
			for (final EOLink_V0 link : linkData.getLinks()) {
				if ("LinkIssueUniqueElement".equals(link.getLinkTypeID())) {
					oldIssueModelElementLinks.add(link);
				}
				if ("LinkNoteIssue".equals(link.getLinkTypeID())) {
					oldIssueNoteIssueLinks.add(link);
				}
			}

			final ISM1MigratorCore ism1Migrator = new ISM1MigratorCore();
			// Every getter called on ism1Migrator below is called after this call.
			ism1Migrator.migrateData(eoIssues, eoIssueNotes, oldIssueModelElementLinks, oldIssueNoteIssueLinks, projectUID);

			// read the module data file in order to insert ISM2 data
			@SuppressWarnings("unchecked")
			final
			EOList<EOModuleDataContainer_V0> moduleData = (EOList<EOModuleDataContainer_V0>)historicViewOnDumpFile.readDataFile(project, "cmm_data.xml", "cmm", new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{ V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault(), MessageDataFactoryForUnknownEOs.getDefault() }));

			// The cmm data read just above is used without a null check, so that file must exist;
			// the three containers appended here carry the ISM2 data type UIDs for issue sets,
			// issues and issue notes.
			final EOModuleDataContainer_V0 issueSetContainer = new EOModuleDataContainer_V0();
			issueSetContainer.setDataTypeUID("com.velrevia.cockpit.genericmodule.issuemodule2.issueSet");
			issueSetContainer.setModuleDataItems(new EOList(ism1Migrator.getIssueSets()));
			moduleData.add(issueSetContainer);
			final EOModuleDataContainer_V0 issueContainer = new EOModuleDataContainer_V0();
			issueContainer.setDataTypeUID("com.velrevia.cockpit.genericmodule.issuemodule2.issue");
			issueContainer.setModuleDataItems(new EOList(ism1Migrator.getMigratedIssues()));
			moduleData.add(issueContainer);
			final EOModuleDataContainer_V0 issueNoteContainer = new EOModuleDataContainer_V0();
			issueNoteContainer.setDataTypeUID("com.velrevia.cockpit.genericmodule.issuemodule2.issueNote");
			issueNoteContainer.setModuleDataItems(new EOList(ism1Migrator.getMigratedIssueNotes()));
			moduleData.add(issueNoteContainer);

			// Old links are removed before the new ones are added, so a new link equal to a
			// deleted one survives; in the reverse order, removeAll would drop it again.
			linkData.getLinks().removeAll(ism1Migrator.getLinksToBeDeleted());
			linkData.getLinks().addAll(ism1Migrator.getNewLinks());

			// A failed write throws before the delete below, which leaves the ISM1 data in place.
			final boolean success = historicViewOnDumpFile.writeDataFile(project, "cmm_data.xml", "cmm", moduleData);
			if (!success) {
				throw new MigrationFailedException("Can't write back migrated issue data.");
			}

			//delete ISM1 data:

			historicViewOnDumpFile.deleteDataDirectory(project, MODULE_ID_ISM1);
		} catch (final EXDecoderException e) {
			// Decoder errors from reading the dump files reach the caller only as
			// MigrationFailedException.
			throw new MigrationFailedException(e);
		}
	}

}
