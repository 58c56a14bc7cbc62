package com.velrevia.cockpit.frameserverproxy.gui.dump;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.migrators.special.UserAndGroupRenamer;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frameserverproxy.client.ProjectManagerServerProxy;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.RelativeFilePath;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.dump.DumpFileHelper;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.message.EOVersionFileContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Detects whether a dump file is a project dump or a server dump by trying to open it as each type
 * in turn. It holds the opened dump access and its project list until dispose() is called.
 */
public class DumpAnalyser {
	private static final ILogger LOGGER = Logger.getLogger(DumpAnalyser.class);
	
	private final File inputDumpFile;
	private String actualDumpType; // is null if the file is not analyzed yet
	private ServerDumpFileAccess_ForClient serverDumpAccess;
	private ProjectDumpFileAccess_ForClient projectDumpFileAccess;

	private EOList<EOProject> projects;
	
	/**
	 * Guards getProjectDumpFile, which delivers at most one file per instance.
	 */
	private boolean projectDumpFileDelivered = false;  

	public DumpAnalyser(final File dumpFile, final String guessedDumpType) {
		this.inputDumpFile = dumpFile;
		
		final List<String> analysisSequence = new ArrayList<>();
		analysisSequence.add("cockpit.project-dump");
		analysisSequence.add("psc.server-dump");

		// A guessed type is moved to the front so it is tried first, and the other type stays as
		// the fallback. The guess must be one of the two listed types, as the assert on remove
		// checks.
		if (guessedDumpType != null) {
			boolean success = analysisSequence.remove(guessedDumpType);
			assert success;
			analysisSequence.add(0,guessedDumpType);
		}
		
		// Keeps failure causes in attempt order, so the debug log lists them in the order they
		// were tried.
		final LinkedHashMap<String,Throwable> problemCauses = new LinkedHashMap<String, Throwable>();
		
	
		// Stops at the first type that both opens and yields a project list. actualDumpType is set
		// only then.
		for (final String dumpType: analysisSequence) {
			try {
				File projectsfile;
				File serverDumpRootDir;
				
				if (dumpType.equals("cockpit.project-dump")) {
					projectDumpFileAccess = ProjectManagerServerProxy.doMigrateProjectDumpAndReturnProjectDumpFileAccess(inputDumpFile);
					serverDumpRootDir = projectDumpFileAccess.getRootDirectoryOfUnzippedProjectDumpFile();
					projectsfile = new File(serverDumpRootDir, "projects.xml");
					projects = UserAndGroupRenamer.readEOListFromFile(projectsfile);
				} else {
					assert dumpType.equals("psc.server-dump");
					serverDumpAccess = ProjectManagerServerProxy.doMigrateServerDumpAndReturnServerDumpFileAccess(inputDumpFile);
					serverDumpRootDir = serverDumpAccess.getRootDirectoryOfUnzippedServerDumpFile();
					File frameModuleDirectory = new File(serverDumpRootDir, "COCKPIT_FRAME");
					projectsfile = new File(frameModuleDirectory, "projects.xml");
					projects = UserAndGroupRenamer.readEOListFromFile(projectsfile);
				}

				actualDumpType = dumpType;
				break;
			} catch (Throwable e) {
				disposeAnalysisResultData();
				problemCauses.put(dumpType, e);
			}
		}
		
		// No type worked, so the instance keeps a null dump type and no data. Callers check
		// getDumpType() before using it.
		if (actualDumpType == null) {
			LOGGER.debug("Dump could not be read due to the following reasons:");
			for (Map.Entry<String, Throwable> entry: problemCauses.entrySet()) {
				LOGGER.debug("Attemt to import it as " + entry.getKey() + " failed because: ", entry.getValue());
			}
			return;
		}
	}
	
	/**
	 * Returns to the unanalysed state. A second call does nothing more, because each access is
	 * nulled after it is disposed.
	 */
	private void disposeAnalysisResultData() {
		actualDumpType = null;
		if (serverDumpAccess != null) {
			serverDumpAccess.dispose();
			serverDumpAccess = null;
		}
		if (projectDumpFileAccess != null) {
			projectDumpFileAccess.dispose();
			projectDumpFileAccess = null;
		}
		projects = null;
	}
	
	/**
	 * @return the detected dump type/format
	 */
	public String getDumpType() {
		return actualDumpType;
	}
	
	/**
	 * Valid only after a successful analysis, because projects is null otherwise.
	 */
	public EOProject[] getProjects() {
		assert actualDumpType != null;
		return projects.toArray(new EOProject[projects.size()]);
	}

	/**
	 * Delivers a project dump file for a certain project from the input dump file.
	 * This method is meant to be called once for each instance.
	 * The delivered file is a temporary file from the session.
	 * The returned ProjectDumpFile must be deleted after use!
	 * @return Null if the file cannot be delivered. A migrated project dump file, if the file could be delivered.
	 * @throws DumpFileAccessException 
	 * @throws MigrationFailedException
	 */
	public File getProjectDumpFile(EOProject project) throws MigrationFailedException, DumpFileAccessException {
		assert projects.contains(project);
		if (projectDumpFileDelivered) {
			assert false: "This method is designed to be called at most once for each DumpAnalyser";
			return null;
		}
		// Set before the work starts, so a failed extraction also counts as the single delivery.
		projectDumpFileDelivered = true;
		
		File tempFile = null;
		File resultingProjectDumpFile = null;
		try {
			tempFile = allocateProjectDumpTempFile();
			if (actualDumpType.equals("cockpit.project-dump")) {
				projectDumpFileAccess.saveToTarget(tempFile);
				resultingProjectDumpFile = tempFile;
			} else {
				assert actualDumpType.equals("psc.server-dump");
				ProjectDumpFileAccess_ForClient.extractProjectDump(serverDumpAccess, project, tempFile);
				resultingProjectDumpFile = tempFile;
			}
		} finally {
			// resultingProjectDumpFile stays null only when saving or extraction threw, so the
			// partial temp file is removed while that exception propagates. A delete failure is
			// only logged, so it does not replace that exception.
			if (resultingProjectDumpFile == null && tempFile != null) {
				try {
					FileHelper.deleteFileOrDirectory(tempFile);
				} catch (JvmExternalResourceInteractionException e) {
					LOGGER.debug("Unable to delete incomplete ProjectDumpTempFile ",e);
				}
			}
		}
		return resultingProjectDumpFile;
	}

	/**
	 * Creates/allocates a File in a (temp) directory, which can be used as a tempFile.
	 * The file must be deleted after use!
	 * This function is used to deliver an empty and currently not existing file into which a project dump can be exported/saved.
	 * @return a non-existing but user-writable File for (temporarily) saving a project dump file
	 */
	private File allocateProjectDumpTempFile() throws MigrationFailedException {
		try {
			// The temp file is named after the input's base name and extension, e.g. "backup.zip"
			// gives a session temp file based on "backup" and ending in ".zip".
			File f = SessionTempDirectoryManager.createSessionTempFile(de.welreren.lib.util.FileHelper.getFileNameWithoutExtension(inputDumpFile.getName()), "." + FileHelper.getFileExtension(inputDumpFile));
			// The file is created only to reserve the name. It is deleted so the save target does
			// not exist yet, as the method contract promises.
			FileHelper.deleteExistingFileOrDirectory(f);
			return f;
		} catch (JvmExternalResourceInteractionException jeriE) {
			throw new MigrationFailedException(
					"Could not save migrated dump.", jeriE);
		}
	}

	public void dispose() {
		disposeAnalysisResultData();
	}

	public File getInputDumpFile() {
		return inputDumpFile;
	}
	
	
	/**
	 * Checks whether the given file is a cockpit-server-dump or a cockpit-project-dump by evaluating the versions.xml file if possible.
	 * @param dumpFile - the dump file
	 * @return null if the dump type could not be detected, or the file type of the dump as it is specified in the versions.xml
	 */
	public static String guessDumpType(File dumpFile) {
		// One-element arrays let the anonymous zip filter store the detected type and read the
		// temp directory.
		final String[] dumpType = new String[1];
		final SessionTempDirectoryManager.SessionTempDirectory[] tempDirectory = new SessionTempDirectoryManager.SessionTempDirectory[1];
		
		try {
			tempDirectory[0] =  SessionTempDirectoryManager.createSessionTempSubDirectory("dumptc");
			assert "versions.xml".equals("versions.xml");
			final RelativeFilePath versionsfilePath = new RelativeFilePath(new String[] { "versions.xml" });
			final RelativeFilePath projectDumpProjectsFilePath = new RelativeFilePath(new String[] { "projects.xml" });
			final RelativeFilePath serverDumpProjectsFilePath = new RelativeFilePath(new String[] { "COCKPIT_FRAME", "projects.xml" });
			Set<RelativeFilePath> eligibleFiles = new HashSet<RelativeFilePath>();
			eligibleFiles.add(versionsfilePath);
			eligibleFiles.add(projectDumpProjectsFilePath);
			eligibleFiles.add(serverDumpProjectsFilePath);
			
			// Only versions.xml and the two possible projects.xml locations are unzipped into the
			// temp directory.
			Zip.unzipMatchingEntriesFromFile(dumpFile, tempDirectory[0], new Zip.IZipEntryFilter() {

				@Override
				public void provisionedAcceptedFile(RelativeFilePath path) {
					if (versionsfilePath.equals(path)) {
						EOVersionFileContent versionFileContent;
						try {
							versionFileContent = DumpFileHelper.readVersionsFromFile(versionsfilePath.constructFile(tempDirectory[0]));
							if (versionFileContent != null) {
								dumpType[0] = versionFileContent.getFileType();
							}
						} catch (Exception e) {
							// An unreadable versions.xml is only logged, and detection falls back
							// to the projects.xml checks below.
							LOGGER.warn("Problem while evaluating versionFileContent during dump type detection.", e);
							
						}	
					}					
				}

				// Unzipping stops as soon as versions.xml has yielded a file type.
				@Override
				public boolean proceed() {
					if (dumpType[0] == null) {
						return true;
					} else {
						return false;
					}
				}

				@Override
				public boolean accept(RelativeFilePath path) {
					return eligibleFiles.contains(path);
				}
			});
			
			// Without a usable versions.xml, the location of projects.xml decides the type. Under
			// COCKPIT_FRAME means server dump and at the root means project dump. The server
			// layout is checked first.
			if (dumpType[0] == null && serverDumpProjectsFilePath.constructFile(tempDirectory[0]).canRead()) {
				dumpType[0] = "psc.server-dump";
			}
			
			if (dumpType[0] == null && projectDumpProjectsFilePath.constructFile(tempDirectory[0]).canRead()) {
				dumpType[0] = "cockpit.project-dump";
			}
			
		} catch (Exception e) {
			// Any error during unzipping makes the result null, even if a type was already found.
			dumpType[0] = null;
			LOGGER.warn("Failed to detect dump type.", e);
		} finally {
			// The temp directory is always removed. A deletion failure is logged and does not
			// change the result.
			if (tempDirectory[0] != null) {
				try {
					FileHelper.deleteExistingFileOrDirectory(tempDirectory[0]);
				} catch (Exception e) {
					LOGGER.error("Unable to delete obsolete temp directory", e);
				}
			}
		}
		return dumpType[0];
	}
}
