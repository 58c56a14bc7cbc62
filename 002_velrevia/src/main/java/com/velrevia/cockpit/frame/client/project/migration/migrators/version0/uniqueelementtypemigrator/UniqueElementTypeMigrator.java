/*
 * Rewrites the type IDs of unique elements in version 0 projects, both in project dumps and in
 * imported ACP and ACT project files. For a dump it reads each project's uniqueElements.xml,
 * migrates the list, then writes it back. For a project file it takes the "unique elements" data
 * list from the file view. Both paths pass the list, the shared type table from
 * UniqueElementMigrationTypeDescriptions and a locale built from the project language to
 * UniqueElementTypeMigratorDataPath. The migrator declares that it must run after
 * FrameDumpDirectoryMigrator.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.uniqueelementtypemigrator;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOUniqueElement_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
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
import java.util.Locale;

public class UniqueElementTypeMigrator implements ICockpitMigrator {

	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version0.uniqueelementtypemigrator"; 
	
	/**
	 * Combines basic, version 0 and unknown-object factories, in that order, for decoding
	 * uniqueElements.xml in migrateProjectDump.
	 */
	private static final IEncodableObjectFactory EOFACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{
			MessageDataFactoryForBasicEOs.getDefault(),
			V0_EOFactory.getDefault(),
			MessageDataFactoryForUnknownEOs.getDefault()
		});
	
	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public int getSourceVersion() {
		// Marks this migrator as applying to projects stored in version 0.
		return 0;
	}

	@Override
	public List<String> getRequiredPreceedingMigrators() {
		// Ordering constraint: the migration framework must run FrameDumpDirectoryMigrator before
		// this one.
		return Collections.singletonList("FrameDumpDirectoryMigrator");
	}

	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return V0_EOFactory.getDefault();
	}

	@Override
	public void migrateServerDump (final IHistoricServerDumpView serverDump) throws MigrationFailedException {
	}	

	@Override
	public void migrateProjectDump (final IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		// The cast requires a version 0 dump view; any other implementation throws
		// ClassCastException.
		HistoricProjectDumpView_0_ dumpView = (HistoricProjectDumpView_0_)projectDump;

		for (EOProject_V0 project : dumpView.getAllProjects()) {
			
			EOList<EOUniqueElement_V0> uniqueElementList;
			try {
				// Decoding failures are wrapped in MigrationFailedException so that the migration
				// of the whole dump aborts.
				uniqueElementList = (EOList<EOUniqueElement_V0>) dumpView.readDataFile(project, "uniqueElements.xml", null, EOFACTORY);
			} catch (EXDecoderException e) {
				throw new MigrationFailedException(e);
			}
			// The project's language string becomes the locale for the migration, for example "de"
			// gives the German names.
			UniqueElementTypeMigratorDataPath.migrateUniqueElementList(uniqueElementList, 
					UniqueElementMigrationTypeDescriptions.getTypesForMigration(), new Locale(project.getProjectLanguage()));
			
			// The same list object handed to the migration is written back under the same file
			// name, replacing the old content.
			dumpView.writeDataFile(project, "uniqueElements.xml", null, uniqueElementList);
		}
	}

	@Override
	public void migrateACP (final IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// ACP and ACT files are migrated identically through migrateImport.
		migrateImport(projectFile);
	}

	@Override
	public void migrateACT (final IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateImport(projectFile);
	}

	private void migrateImport(final IHistoricProjectFileView projectFile) throws MigrationFailedException {

		// The cast requires a version 0 file view, as in migrateProjectDump.
		HistoricProjectFileView_0_ fileView = (HistoricProjectFileView_0_)projectFile;		
		try {
			EOProject_V0 project = fileView.getProjectMetaData();
			// Project meta data must be read first, because the locale comes from its project
			// language.
			EOList<EOUniqueElement_V0> uniqueElementList = (EOList<EOUniqueElement_V0>) fileView.getDataList("unique elements");
			UniqueElementTypeMigratorDataPath.migrateUniqueElementList(uniqueElementList,
					UniqueElementMigrationTypeDescriptions.getTypesForMigration(), new Locale(project.getProjectLanguage()));

			
		} catch (ProjectFileAccess.ProjectFileAccessException e) {
			// Access errors from either read surface as MigrationFailedException.
			throw new MigrationFailedException(e);
		}
	}

}
