package com.velrevia.cockpit.frame.client.project.migration.access_dumps;

import com.velrevia.cockpit.frame.shared.ProjectDumpFileAccess;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.client.dump.DumpFileHelper;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.message.EOVersionFileContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This class implements the access to an project dump file. It provides an API
 * to interact with project dumps internally without knowing the structure of
 * the dump on the disk. This provisioning of an API is done locally on client
 * side (as opposed to server side).
 */
public class ProjectDumpFileAccess_ForClient extends ProjectDumpFileAccess {

	private static final ILogger logger = Logger
			.getLogger(ProjectDumpFileAccess_ForClient.class);

	/**
	 * Name of the session temp subdirectory that a project dump is unzipped into.
	 */
	private static final String UNZIP_DIRECTORY_NAME = "cockpit_projectdump_tmp"; //$NON-NLS-1$

	/**
	 * This constructs an access interface to the presented project dump file.
	 * 
	 * @param projectDumpFile
	 *            The file containing the project dump on disk.
	 * @throws DumpFileAccessException
	 *             If the project dump file can't be accessed.
	 */
	public ProjectDumpFileAccess_ForClient(File projectDumpFile)
			throws DumpFileAccessException {
		super(projectDumpFile);
		// Runs only after the superclass constructor has taken the dump file.
		init();
	}

	public void saveToTarget(File targetFile) throws DumpFileAccessException {
		// Saving is refused for an access built from a project directory inside a server dump;
		// only one opened from a dump file may be written out.
		if (!isCreatedFromProjectDumpFile()) {
			throw new DumpFileAccessException(
					"This project dump file access may not be saved to a file, since it has been created from a project dump directory in a server dump"); //$NON-NLS-1$
		}

		/* update version to current version for saved project dumps */
		File version_file = null;

		try {
			version_file = new File(getRootDirectoryOfUnzippedProjectDumpFile(),
					"versions.xml"); //$NON-NLS-1$

			// The old versions.xml is removed first, so the file written below never meets an
			// existing one.
			if (version_file.exists()) {
				FileHelper.deleteExistingFileOrDirectory(version_file);
			}

			// A saved dump is stamped with frame version 7 whatever version it was read with; the
			// version map starts empty.
			EOVersionFileContent versionsFC = new EOVersionFileContent(
					"cockpit.project-dump", Collections.emptyMap()); //$NON-NLS-1$
			versionsFC.putVersion("COCKPIT_FRAME", 7); //$NON-NLS-1$
			versionsFC.writeToFile(version_file);
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.error("Can't update version file.", jeriE); //$NON-NLS-1$
			throw new DumpFileAccessException(jeriE);
		} catch (IOException ioE) {
			logger.error("Can't update version file.", ioE); //$NON-NLS-1$
			throw new DumpFileAccessException(ioE);
		}
		// The rezip reads the unzipped directory, so disposal must come after it.
		rezipToTarget(targetFile);
		dispose_internal();
	}

	@Override
	protected File createRootDirectoryOfUnzippedProjectDumpFile()
			throws DumpFileAccessException {
		final File rootDirectoryOfUnzippedFile;
		try {
			// Each access gets its own session temp subdirectory for the extracted dump.
			rootDirectoryOfUnzippedFile = SessionTempDirectoryManager.createSessionTempSubDirectory(UNZIP_DIRECTORY_NAME);
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.error(
					"Can't create a temp directory for extracting a project dump file.", jeriE); //$NON-NLS-1$
			throw new DumpFileAccessException(jeriE);
		}
		return rootDirectoryOfUnzippedFile;
	}

	@Override
	protected EncodableObjectBase readVersionFromFile(File versionFile)
			throws DumpFileAccessException {
		try {
			// Decoder and I/O failures are both rethrown as DumpFileAccessException, without
			// logging.
			return DumpFileHelper.readVersionsFromFile(versionFile);
		} catch (EXDecoderException exDE) {
			throw new DumpFileAccessException(exDE);
		} catch (IOException ioE) {
			throw new DumpFileAccessException(ioE);
		}
	}

	/**
	 * Zips the extracted files into a target zip file.
	 * 
	 * @param targetFile
	 *            The file to zip the dump to. If this file already exists, it
	 *            will be deleted.
	 * @throws DumpFileAccessException
	 *             If there is an error during putting the extracted files to
	 *             the target file.
	 */
	private void rezipToTarget(File targetFile) throws DumpFileAccessException {
		try {
			// An existing target, whether file or directory, is deleted before zipping.
			if (targetFile.exists()) {
				FileHelper.deleteExistingFileOrDirectory(targetFile);
			}

			Zip.createZipFile(getRootDirectoryOfUnzippedProjectDumpFile(),
					targetFile);
		} catch (IOException ioE) {
			logger.error(
					"Can't rezip project dump file to target directory (" //$NON-NLS-1$
							+ targetFile.getAbsolutePath() + ").", ioE); //$NON-NLS-1$
			throw new DumpFileAccessException(ioE);
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.error(
					"Can't rezip project dump file to target directory (" //$NON-NLS-1$
							+ targetFile.getAbsolutePath()
							+ "). Can't delete existing target file.", //$NON-NLS-1$
					jeriE);
			throw new DumpFileAccessException(jeriE);
		}
	}

	/**
	 * Builds a standalone project dump at targetFile from one project of a server dump. It holds a
	 * projects.xml listing only that project, a versions.xml, and the project's data directory,
	 * found under the frame module directory by the project's UID.
	 */
	public static void extractProjectDump(
			ServerDumpFileAccess_ForClient serverDumpAccess,
			EOProject selectedProject, File targetFile) throws DumpFileAccessException {

		SessionTempDirectoryManager.SessionTempDirectory generatedXMLFilesTargetDirectory = null;

		try {
			// The generated XML files live in a temp directory that the finally block removes.
			generatedXMLFilesTargetDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory("prjdex"); //$NON-NLS-1$

			File generatedProjectsFile = new File(
					generatedXMLFilesTargetDirectory, "projects.xml"); //$NON-NLS-1$
			File generatedVersionsFile = new File(
					generatedXMLFilesTargetDirectory, "versions.xml"); //$NON-NLS-1$

			File frameModuleDirectory = serverDumpAccess
					.getModuleDirectory("COCKPIT_FRAME"); //$NON-NLS-1$
			// A server dump without a frame module directory cannot hold project data.
			if (frameModuleDirectory == null) {
				throw new DumpFileAccessException(
						"Invalid Server Dump: File does not contain the frame module directory (COCKPIT_FRAME)"); //$NON-NLS-1$
			}

			File projectDataDirectory = new File(frameModuleDirectory, selectedProject.getUID());

			// create list of only selected project
			EOList<EOProject> projects = new EOList<>("projects"); //$NON-NLS-1$
			projects.add(selectedProject);
			projects.writeToFile(generatedProjectsFile);

			// create versions file content
			EOVersionFileContent versionsFC = new EOVersionFileContent(
					"cockpit.project-dump", Collections.emptyMap()); //$NON-NLS-1$
			// Same frame version 7 as saveToTarget, plus cmm version 3.
			versionsFC.putVersion("COCKPIT_FRAME", 7); //$NON-NLS-1$
			versionsFC.putVersion("cmm", 3); //$NON-NLS-1$
			versionsFC.writeToFile(generatedVersionsFile);

			// collect project dump ingredients
			ArrayList<File> projectDumpIngredients = new ArrayList<>(3);
			projectDumpIngredients.add(generatedProjectsFile);
			projectDumpIngredients.add(generatedVersionsFile);
			projectDumpIngredients.add(projectDataDirectory);

			Zip.createZipFile(projectDumpIngredients, targetFile);
		} catch (IOException ioE) {
			logger.error(
					"Can't rezip project dump file to target directory (" //$NON-NLS-1$
							+ targetFile.getAbsolutePath() + ").", ioE); //$NON-NLS-1$
			throw new DumpFileAccessException(ioE);
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.error(
					"Can't rezip project dump file to target directory (" //$NON-NLS-1$
							+ targetFile.getAbsolutePath()
							+ "). Can't delete existing target file.", //$NON-NLS-1$
					jeriE);
			throw new DumpFileAccessException(jeriE);
		} finally {
			// A cleanup failure is only logged, so it never replaces an exception already thrown
			// from the try block.
			try {
				if (generatedXMLFilesTargetDirectory != null) {
					FileHelper.deleteFileOrDirectory(generatedXMLFilesTargetDirectory);
				}
			} catch (JvmExternalResourceInteractionException jeri) {
				logger.warn("Problem while deleting obsolete temp files.", jeri);
			}
		}
	}

}
