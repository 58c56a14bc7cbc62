/*
 * Runs the unique-element list migration of UniqueElementEmptyNameMigratorDataPath over data at
 * source version 5. For each project in a dump it decodes uniqueElements.xml, migrates the list
 * and writes it back, so each project's read must come before its write. For ACP and ACT files it
 * migrates the "unique elements" data list of the file view, and this class writes nothing back
 * for them. Server dumps are untouched, and decoding or file-access failures become
 * MigrationFailedException.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version5;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOProject_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOUniqueElement_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.V5_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5.HistoricProjectDumpView_5_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.util.Collections;
import java.util.List;

/**
 * Migrates the unique element lists of project dumps and project files
 * via UniqueElementEmptyNameMigratorDataPath.
 */
public class UniqueElementEmptyNameMigrator implements ICockpitMigrator {

	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version5.uniqueelementemptynamemigrator";

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public int getSourceVersion() {
		return 5;
	}

	@Override
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		// Project-file main data is decoded with the V5 factory alone, while dump files use the
		// wider EOFACTORY.
		return V5_EOFactory.getDefault();
	}

	@Override
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
	}

	@Override
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {

		HistoricProjectDumpView_5_ dumpView = (HistoricProjectDumpView_5_) projectDump;
		for (EOProject_V5 project : dumpView.getAllProjects()) {

			EOList<EOUniqueElement_V5> uniqueElementList;
			try {
				// A decoding error aborts the loop. Projects before the failing one have already
				// been written back, and those after it stay unmigrated.
				uniqueElementList = (EOList) dumpView.readDataFile(project, "uniqueElements.xml", null, EOFACTORY);
			} catch (EXDecoderException e) {
				throw new MigrationFailedException(e);
			}

			UniqueElementEmptyNameMigratorDataPath.migrateUniqueElementList(uniqueElementList);

			// The migrated list is written back under the same file name it was read from.
			dumpView.writeDataFile(project, "uniqueElements.xml", null, uniqueElementList);
		}
	}

	@Override
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateImport(projectFile);
	}

	@Override
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateImport(projectFile);
	}

	private void migrateImport(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// Any file view passed in must be a HistoricProjectFileView_0_ or a subclass of it,
		// otherwise this cast throws ClassCastException.
		HistoricProjectFileView_0_ fileView = (HistoricProjectFileView_0_) projectFile;
		try {

			EOList<EOUniqueElement_V5> uniqueElementList = (EOList<EOUniqueElement_V5>)fileView
					.getDataList("unique elements");

			UniqueElementEmptyNameMigratorDataPath.migrateUniqueElementList(uniqueElementList);

		} catch (ProjectFileAccess.ProjectFileAccessException e) {
			throw new MigrationFailedException(e);
		}
	}

	/**
	 * Used only to decode uniqueElements.xml in dumps. It puts the basic-EO factory before, and
	 * the unknown-EO factory after, the V5 factory that project files use on its own.
	 */
	private static final IEncodableObjectFactory EOFACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { MessageDataFactoryForBasicEOs.getDefault(),  V5_EOFactory.getDefault(), MessageDataFactoryForUnknownEOs.getDefault() } );
}
