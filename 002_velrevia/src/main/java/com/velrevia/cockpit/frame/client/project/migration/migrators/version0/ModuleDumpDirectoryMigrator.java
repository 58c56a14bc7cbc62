/*
 * Moves module data directories inside each project of a version 0 project dump. For each of four
 * old directory names that exists, a target directory is made, the old content is copied into it,
 * and the old directory is deleted. After the moves, a missing cmm directory is created, and
 * failing to create it aborts the migration. Helper file errors are wrapped in
 * MigrationFailedException. Server dumps and project files are not touched.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Moves each project's old module dump directories to the short names RQM, PMM, ISM and SDM (the
 * module IDs the module migrators read), and
 * ensures a "cmm" directory exists. It requires FrameDumpDirectoryMigrator to have run first, and
 * MissingDumpFilesMigrator in turn requires this one.
 */
public class ModuleDumpDirectoryMigrator implements ICockpitMigrator {
	
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version0.moduledumpdirectorymigrator";	 //$NON-NLS-1$
	
	/**
	 * Each old directory name maps to the target name in the same position of the block below:
	 * requirement to RQM, project planning to PMM, short description to SDM, issue to ISM.
	 */
	private static final String OLD_REQUIREMENT_MODULE_DIRECTORY = "de.welreren.fmca.requirementsmodule.server.DumpAgent"; //$NON-NLS-1$
	private static final String OLD_PROJECTP_PLANNING_MODULE_DIRECTORY = "de.welreren.fmca.msprojectmodule.server.DumpAgent"; //$NON-NLS-1$
	private static final String OLD_SHORTDESC_MODULE_DIRECTORY = "de.welreren.fmca.modulecollaboration.server.DumpShortDescMgr"; //$NON-NLS-1$
	private static final String OLD_ISSUE_MODULE_DIRECTORY = "ac1.ism_dump_agent"; //$NON-NLS-1$
	
	private static final String TARGET_REQUIREMENT_MODULE_DIRECTORY = "RQM"; //$NON-NLS-1$
	private static final String TARGET_PROJECTP_PLANNING_DIRECTORY = "PMM"; //$NON-NLS-1$
	private static final String TARGET_SHORTDESC_MODULE_DIRECTORY = "SDM"; //$NON-NLS-1$
	private static final String TARGET_ISSUE_MODULE_DIRECTORY = "ISM"; //$NON-NLS-1$


	
	public String getKey() {
		return KEY;
	}


	
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}


	
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.singletonList(FrameDumpDirectoryMigrator.KEY);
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
		try {

			// The cast assumes a version 0 project dump view; any other view throws
			// ClassCastException before any file is changed.
			HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_)projectDump;
	
			List<EOProject_V0> projects = historicView.getAllProjects();
			// A null project list means no project is migrated and no cmm directory is created.
			if(projects != null) {
				for(EOProject_V0 currentProject : projects) {
					File projectDirectory = historicView.getProjectDirectory(currentProject);
					
					File oldRQMDirectory = new File(projectDirectory, OLD_REQUIREMENT_MODULE_DIRECTORY);
					if(oldRQMDirectory.exists()) {
						File targetRQMDir = new File(projectDirectory, TARGET_REQUIREMENT_MODULE_DIRECTORY);
						// mkdir returning false, for example when the target already exists, is
						// not treated as an error; the copy then goes into the existing directory.
						targetRQMDir.mkdir();
						
						// Copying before deleting means a JvmExternalResourceInteractionException
						// during the copy leaves the old directory in place. The same order
						// repeats for each module below.
						FileHelper.copyDirectoryContent(oldRQMDirectory, targetRQMDir);
						FileHelper.deleteExistingFileOrDirectory(oldRQMDirectory);
					}
					
					
					File oldPPMDirectory = new File(projectDirectory, OLD_PROJECTP_PLANNING_MODULE_DIRECTORY);
					if(oldPPMDirectory.exists()) {
						File targetPPMDir = new File(projectDirectory, TARGET_PROJECTP_PLANNING_DIRECTORY);
						targetPPMDir.mkdir();
						
						FileHelper.copyDirectoryContent(oldPPMDirectory, targetPPMDir);
						FileHelper.deleteExistingFileOrDirectory(oldPPMDirectory);
					}
					
					File oldISMDirectory = new File(projectDirectory, OLD_ISSUE_MODULE_DIRECTORY);
					if(oldISMDirectory.exists()) {
						File targetISMDir = new File(projectDirectory, TARGET_ISSUE_MODULE_DIRECTORY);
						targetISMDir.mkdir();
						
						FileHelper.copyDirectoryContent(oldISMDirectory, targetISMDir);
						FileHelper.deleteExistingFileOrDirectory(oldISMDirectory);
					}
					
					File oldSDMDirectory = new File(projectDirectory, OLD_SHORTDESC_MODULE_DIRECTORY);
					if(oldSDMDirectory.exists()) {
						File targetSDMDir = new File(projectDirectory, TARGET_SHORTDESC_MODULE_DIRECTORY);					
						targetSDMDir.mkdir();
						
						FileHelper.copyDirectoryContent(oldSDMDirectory, targetSDMDir);
						FileHelper.deleteExistingFileOrDirectory(oldSDMDirectory);
					}
					
					// Unlike the module targets, a failed mkdir here is an error. When cmm does
					// not exist and cannot be created, the migration stops for this project and
					// all remaining ones.
					File cmmDataDirectory = new File(projectDirectory, "cmm"); //$NON-NLS-1$
					if(!cmmDataDirectory.exists()) {
						boolean success = cmmDataDirectory.mkdir();	
						if(success == false ) {
							throw new MigrationFailedException("Unable to create common module data directory"); //$NON-NLS-1$
						}
					}
					
				}
			
			}
		} catch(JvmExternalResourceInteractionException e) {
			// A helper file error on any project ends the whole migration; projects handled
			// earlier in the loop keep their moved directories.
			throw new MigrationFailedException(e);
		}
	}


	
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// nothing to do
	}
}
