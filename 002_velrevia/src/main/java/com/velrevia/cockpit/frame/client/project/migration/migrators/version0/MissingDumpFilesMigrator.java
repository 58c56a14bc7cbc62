/*
 * Fills gaps in version 0 project dumps. For each project in the dump it checks a fixed set of
 * data files and writes an empty EOList into each one that is missing, so every project ends up
 * with all of them. Files that are already present are never overwritten, so running it again
 * changes nothing. Only project dumps are touched. It runs after ModuleDumpDirectoryMigrator, and
 * SectionsAndPlansFileMigrator in turn requires it.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MissingDumpFilesMigrator implements ICockpitMigrator {
	
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version0.missingdumpfilesmigrator"; //$NON-NLS-1$

	
	public String getKey() {
		return KEY;
	}


	
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}


	
	/**
	 * ModuleDumpDirectoryMigrator creates the per-project cmm directory that the two cmm files
	 * below are written into.
	 */
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.singletonList(ModuleDumpDirectoryMigrator.KEY);
	}

	
	public int getSourceVersion() {
		return 0;
	}


	
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// nothing to do
	}


	
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// nothing to do	
	}

	
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		// Assumes a version 0 project dump view; any other implementation makes this cast throw
		// ClassCastException.
		HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_)projectDump;

		List<EOProject_V0> projects = historicView.getAllProjects();
		// A null project list is treated like an empty one: nothing is written.
		if(projects != null) {
			for(EOProject_V0 currentProject : projects) {
				File projectDirectory = historicView.getProjectDirectory(currentProject);
				
				// Each check uses the same directory and file name that are then passed to
				// writeDataFile; keep the two in step when renaming a file.
				File stakholdersDataFile = new File(projectDirectory, "Stakeholders.xml"); //$NON-NLS-1$
				if(!stakholdersDataFile.exists()) {
					historicView.writeDataFile(projectDirectory, "Stakeholders.xml", new EOList()); //$NON-NLS-1$
				}
	
				File stakholderRolesDataFile = new File(projectDirectory, "Roles.xml"); //$NON-NLS-1$
				if(!stakholderRolesDataFile.exists()) {
					historicView.writeDataFile(projectDirectory, "Roles.xml", new EOList());			 //$NON-NLS-1$
				}
	
				File stakholderRoleLinksDataFile = new File(projectDirectory, "StakeholdersRoles.xml"); //$NON-NLS-1$
				if(!stakholderRoleLinksDataFile.exists()) {
					historicView.writeDataFile(projectDirectory, "StakeholdersRoles.xml", new EOList());				 //$NON-NLS-1$
				}
	
				File userDefAttributesDataFile = new File(projectDirectory, "userDefinedAttributeTypes.xml"); //$NON-NLS-1$
				if(!userDefAttributesDataFile.exists()) {
					historicView.writeDataFile(projectDirectory, "userDefinedAttributeTypes.xml", new EOList());			 //$NON-NLS-1$
				}
				
				File commonFrameDataFile = new File(projectDirectory, "frameData.xml"); //$NON-NLS-1$
				if(!commonFrameDataFile.exists()) {
					historicView.writeDataFile(projectDirectory, "frameData.xml", new EOList());					 //$NON-NLS-1$
				}
				
				File commonModuleDataDirectory = new File(projectDirectory, "cmm"); //$NON-NLS-1$
				// Unlike the other files, the two cmm files live in the project's cmm subdirectory
				// rather than directly in the project directory.
				File commonModuleDataFile = new File(commonModuleDataDirectory, "cmm_data.xml"); //$NON-NLS-1$
				if(!commonModuleDataFile.exists()) {
					historicView.writeDataFile(commonModuleDataDirectory, "cmm_data.xml", new EOList());									 //$NON-NLS-1$
				}
				
				File commonModuleDataFileLogs = new File(commonModuleDataDirectory, "cmm_data_log.xml"); //$NON-NLS-1$
				if(!commonModuleDataFileLogs.exists()) {
					historicView.writeDataFile(commonModuleDataDirectory, "cmm_data_log.xml", new EOList());									 //$NON-NLS-1$
				}
				
				File platformLogFile = new File(projectDirectory, "modificationLog.xml"); //$NON-NLS-1$
				if(!platformLogFile.exists()) {
					// modificationLog.xml is the last file checked. Adding another expected file
					// means adding one more check-and-write pair to this loop.
					historicView.writeDataFile(projectDirectory, "modificationLog.xml", new EOList());
				}
				
			}
		}
	}


	
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// nothing to do
	}
}
