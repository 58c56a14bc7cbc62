/*
 * Renames versioned files in the project file's directories to unversioned names. For each
 * directory the project file view reports, files are grouped by name without extension. A type
 * that parses as an integer counts as a version, and the highest version per name is kept. Each
 * kept file is moved to a file named only by that base name in the same directory, unless that
 * name is already taken. Lower versions and files with non-numeric types stay where they are, and
 * ACT and ACP files take the same path.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.FileHelper;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileVersionsInProjectFileMigrator implements ICockpitMigrator {
	private static final ILogger logger = Logger.getLogger(FileVersionsInProjectFileMigrator.class);
	
	public final static String KEY = "com.velrevia.cockpit.frame.client.project.filemigrator.FileVersionMigrator";
	
	

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public int getSourceVersion() {
		return 3;
	}

	@Override
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.singletonList("LocalLinkMigrator");
	}
	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}
	@Override
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}
	@Override
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}
	
	private void migrateACTOrACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		try {
			// The view must be a HistoricProjectFileView_0_; any other implementation fails here
			// with a ClassCastException, not a MigrationFailedException.
			HistoricProjectFileView_0_ projectFileView = (HistoricProjectFileView_0_) projectFile;
			for (File dir : projectFileView.getAllDirectoriesWithFiles()) {
				// listFiles returns null when dir isn't a directory or can't be read, and such a
				// directory is skipped.
				File[] files = dir.listFiles();
				if(files != null) {
					Map<String, Tuple<Integer, File>> fileIdsToHighestVersion = new HashMap<>(files.length);
					for (File actualFile : files) {
						String currentFileID= FileHelper.getFileNameWithoutExtension(actualFile.getName());
						String fileExtension = FileHelper.getFileType(actualFile);
						
						Integer currentVersionNumber;
						try {
							// A type like "txt" makes Integer.valueOf throw, so that file is
							// ignored, while "007" parses to 7. Comparison is numeric, so version
							// 10 beats version 2.
							currentVersionNumber = Integer.valueOf(fileExtension);
						} catch (NumberFormatException e) {
							currentVersionNumber=null;
						}
	
						if(currentVersionNumber != null) {
							Tuple<Integer, File> highestVersionNumberWithFile = fileIdsToHighestVersion.get(currentFileID);
							Integer highestVersionNumber;
							if(highestVersionNumberWithFile == null) {
								highestVersionNumber = null;
							} else {
								highestVersionNumber = highestVersionNumberWithFile.getT1();
							}

							// Ties replace the stored entry, so of two files whose types parse to
							// the same number (say "1" and "01"), the one listed later wins, and
							// listFiles guarantees no order.
							if(highestVersionNumber == null || currentVersionNumber >= highestVersionNumber) {
								fileIdsToHighestVersion.put(currentFileID, new Tuple<>(currentVersionNumber, actualFile));
							}
						} else {
							// file does not contain a version number
							continue;
						}
					}
					
					for (Map.Entry<String, Tuple<Integer, File>> fileIdToHighestVersion : fileIdsToHighestVersion.entrySet()) {
						String fileID = fileIdToHighestVersion.getKey();
						// The version is dropped entirely: the kept file for ID "abc" is moved to
						// dir/abc.
						File targetFile = new File(dir, fileID);
						// An existing unversioned file is never overwritten; every versioned file
						// for that ID then stays in place.
						if(targetFile.exists()) {
							// file name already used
							continue;
						} else {
							File sourceFile = fileIdToHighestVersion.getValue().getT2();
							try {
								com.velrevia.lib.io.FileHelper.ensureDirectoryExistance(targetFile.getParentFile());
								com.velrevia.lib.io.FileHelper.moveFile(sourceFile, targetFile);
							} catch (JvmExternalResourceInteractionException e) {
								// A failed move is only logged, so the remaining IDs and
								// directories are still processed.
								logger.error("Can't migrate project file.", e);
							}
						}
					}
				}
			}
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			logger.error("Can't migrate project file.", pfaE);
			// Access errors from the project file view are logged and rethrown wrapped, which
			// aborts this migrator.
			throw new MigrationFailedException(pfaE);
		}
	}
	
	@Override
	public void migrateProjectDump(IHistoricProjectDumpView dumpFile) {
		// nothing to do		
	}

	@Override
	public void migrateServerDump(IHistoricServerDumpView dumpFile) {
		// nothing to do
	}

}
