/*
 * Moves a legacy file named "logo" at the project root into the files/image area and records it on
 * the project as a logo attribute. In project files, the file is moved directly to
 * files/image/<new UID>. In dumps, it goes to files/image/versions_<UID>/1, next to a newly
 * written "versions1" history list that holds a single item. Both paths call
 * addLogoAttributeToProject, which points the attribute at the new UID and version 1. Server dumps
 * are not changed.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.projectlogomigrator;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileDescription_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

public class ProjectLogoMigrator implements ICockpitMigrator {

	/**
	 * Logs each failure before it is rethrown as MigrationFailedException.
	 */
	private static final ILogger logger = Logger.getLogger(ProjectLogoMigrator.class);

	private static final String OLD_LOGO_FILENAME = "logo"; //$NON-NLS-1$
	private static final String ORIGINAL_FILENAME_FOR_LOGO = "Logo"; //$NON-NLS-1$
	private static final String FILE_TYPE_IMAGE = "image"; //$NON-NLS-1$
	/**
	 * Version 1 is used as the version file name, in the history item and in the attribute's file
	 * ID, so these three must stay equal.
	 */
	private static final int INITIAL_FILE_VERSION = 1;

	
	public ProjectLogoMigrator() {
		super();
	}

	@Override
	public String getKey(){
		return "CockpitLogoMigrator"; 
	} 

	
	@Override
   public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData(){
		return null;
	}

	@Override
   public List<String> getRequiredPreceedingMigrators(){
		// No preceding migrators are declared.
		return null;
	}
	
	@Override
   public int getSourceVersion() { return 0; }
    

	@Override
   public void migrateACP(IHistoricProjectFileView projectFile)  throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	@Override
   public void migrateACT(IHistoricProjectFileView projectFile)  throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	private void migrateProjectFile(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// The cast assumes a version-0 project file view.
		HistoricProjectFileView_0_ historicView = (HistoricProjectFileView_0_)projectFile;
		try {
			// A UID is generated even when no logo exists; in that case it is simply unused.
			String newFileUID = UUIDGenerator.getUniqueID();
			
			EOProject_V0 project = historicView.getProjectMetaData();
			
			// check if old logo exits
			File logoFile = new File(historicView.getRootDirectoryOfUnzippedProjectFile(), OLD_LOGO_FILENAME);
			// When there is no old logo file, the project file is left as it is.
			if (logoFile.exists()) {				
				File imageFilesDirectory = getImageFilesDirectory(historicView.getRootDirectoryOfUnzippedProjectFile());

				// move logo file to new directory
				File newLogoFile = new File(imageFilesDirectory, newFileUID);
				// The logo is stored flat under its UID, with no versions directory or history
				// file, unlike the dump path.
				FileHelper.moveFile(logoFile, newLogoFile);
				
				// add logo attribute to project meta data
				addLogoAttributeToProject(project, newFileUID);
			}
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			// Access failures are logged and wrapped so that callers see only
			// MigrationFailedException.
			logger.error("Can't migrate project file.", pfaE); //$NON-NLS-1$
			throw new MigrationFailedException(pfaE);

		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.error("Can't migrate project file.", jeriE); //$NON-NLS-1$
			throw new MigrationFailedException(jeriE);
		}
	}
	
	@Override
   public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_)projectDump;
		
		// loop over all projects 
		List<EOProject_V0> projects = historicView.getAllProjects();
		if(projects != null){

			// A single try around the loop means the first failure stops the remaining projects,
			// while projects already processed keep their moved files.
			try {
				for(EOProject_V0 currentProject : projects){
					File projectDirectory = historicView.getProjectDirectory(currentProject);
					
					// check if old logo exits
					File logoFile = new File(projectDirectory, OLD_LOGO_FILENAME);
					if (logoFile.exists()) {

						// Each project's logo gets its own fresh UID.
						String newFileUID = UUIDGenerator.getUniqueID();
						File imageFilesDirectory = getImageFilesDirectory(projectDirectory);
						
						// create new directory for version files of logo
						File newLogoFileDirectory = new File(imageFilesDirectory, "versions_" + newFileUID);
						// The versions directory must exist before the move, or the file cannot be
						// placed inside it.
						FileHelper.ensureDirectoryExistance(newLogoFileDirectory);

						// move logo file to new directory
						File newLogoFile = new File(newLogoFileDirectory, Integer.toString(INITIAL_FILE_VERSION));
						FileHelper.moveFile(logoFile, newLogoFile);
						
						// create new version data file and write it to disk 
						EOFileHistoryItem_V0 fileHistoryItem = new EOFileHistoryItem_V0(newFileUID, currentProject.getProjectUID(), FILE_TYPE_IMAGE, "", INITIAL_FILE_VERSION, "", new Timestamp(System.currentTimeMillis()), "restored", ORIGINAL_FILENAME_FOR_LOGO); //$NON-NLS-1$
						EOList<EOFileHistoryItem_V0> versionInformation = new EOList();
						versionInformation.add(fileHistoryItem);
						// The history file name joins "versions" and the version number, giving
						// "versions1".
						File newLogoVersionFile = new File(newLogoFileDirectory, "versions" + INITIAL_FILE_VERSION); //$NON-NLS-1$
						versionInformation.writeToFile(newLogoVersionFile);
						
						// add logo attribute to project meta data
						addLogoAttributeToProject(currentProject, newFileUID);
					}
				}

			} catch (JvmExternalResourceInteractionException jeriE) {
				logger.error("Can't migrate dump.", jeriE); //$NON-NLS-1$
				throw new MigrationFailedException(jeriE);
			} catch (IOException ioE) {
				logger.error("Can't migrate dump.", ioE); //$NON-NLS-1$
				throw new MigrationFailedException(ioE);
			}

		}
	}

	@Override
   public void migrateServerDump(IHistoricServerDumpView serverDump) {}
	
	/**
	 * The attribute has type ID ("frame.project.logo", "logo"). Its value is a file description
	 * whose file ID combines the new UID with version "1" and whose name is "Logo".
	 */
	private void addLogoAttributeToProject(EOProject_V0 project, String newLogoFileID) {
		EOAttribute_V0 logoAttribute = new EOAttribute_V0();
		EOAttributeTypeID_V0 logoAttributeTypeID = new EOAttributeTypeID_V0("frame.project.logo", "logo"); //$NON-NLS-1$ //$NON-NLS-2$
		logoAttribute.setAttributeTypeID(logoAttributeTypeID);
		EOFileID_V0 fileID = new EOFileID_V0(newLogoFileID, Integer.toString(INITIAL_FILE_VERSION));
		EOFileDescription_V0 fileDescription = new EOFileDescription_V0(fileID, ORIGINAL_FILENAME_FOR_LOGO);
		logoAttribute.setValueAsEO(fileDescription);

		// The attribute is added to the given project object, so it reaches disk only if that
		// object is written later.
		project.addAttribute(logoAttribute);
	}
	
	/**
	 * Creates files before files/image because the image directory is nested inside it.
	 */
	private File getImageFilesDirectory(File projectDirectory) throws JvmExternalResourceInteractionException {		
		File filesDirectory = new File(projectDirectory, "files"); //$NON-NLS-1$
		FileHelper.ensureDirectoryExistance(filesDirectory);

		File imageFilesDirectory = new File(filesDirectory, FILE_TYPE_IMAGE);
		FileHelper.ensureDirectoryExistance(imageFilesDirectory);
		
		return imageFilesDirectory;
	}

}
