package com.velrevia.cockpit.frame.client.project.datainterchange;

import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FilesManager;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.MigrationManager;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResourceWithOverwrittenName;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.client.dump.DumpFileHelper;
import de.welreren.psc.shared.message.EOVersionFileContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Reads a project file (.acp) or project template (.act): a zip holding the main data of the
 * project ("maindata"), the files used by it ("files") and the format version ("versions.xml").
 * The file is unzipped into a session temp directory and migrated to the current format if it is
 * older.
 */
public class ProjectFileAccess {

	private static final ILogger logger = Logger.getLogger(ProjectFileAccess.class);

	/** the type of a project template (.act) */
	public static final int TYPE_PROJECT_TEMPLATE = 1;
	/** the type of a project file (.acp) */
	public static final int TYPE_PROJECT_FILE = 2;

	/** the format version of the frame data this client writes */
	public static final int CURRENT_VERSION = 7;

	static final String MAIN_DATA_FILE_NAME = "maindata"; //$NON-NLS-1$
	static final String FILES_DIRECTORY_NAME = "files"; //$NON-NLS-1$
	static final String VERSIONS_FILE_NAME = "versions.xml"; //$NON-NLS-1$
	static final String VERSION_KEY = "COCKPIT_FRAME"; //$NON-NLS-1$
	static final String FILE_TYPE = "cockpit.project-file"; //$NON-NLS-1$
	static final String ROLE_FILE_META_INFORMATION = "fileMetaInformation"; //$NON-NLS-1$
	private static final String ROLE_METADATA = "metadata"; //$NON-NLS-1$
	private static final String UNZIP_DIRECTORY_NAME = "prjfile"; //$NON-NLS-1$

	private final File projectFile;
	private File rootDirectory;
	private boolean disposed;
	private EOList<EOList<? extends EncodableObjectBase>> mainData;

	/**
	 * Unzips the file and migrates its content to the current format.
	 * 
	 * @param type
	 *            TYPE_PROJECT_TEMPLATE or TYPE_PROJECT_FILE
	 * @param shell
	 *            the shell for the note shown while migrating, or null
	 */
	public ProjectFileAccess(final File projectFile, final int type, final Shell shell) throws ProjectFileAccessException,
			ProjectFileFormatVersionIncompatibleException {
		this.projectFile = projectFile;
		if (!projectFile.exists()) {
			throw new ProjectFileAccessException(new FileNotFoundException(projectFile.getAbsolutePath()));
		}
		try {
			this.rootDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory(UNZIP_DIRECTORY_NAME);
			Zip.unzipFile(projectFile, this.rootDirectory);
		} catch (final IOException e) {
			dispose();
			throw new ProjectFileAccessException(e);
		} catch (final JvmExternalResourceInteractionException e) {
			dispose();
			throw new ProjectFileAccessException(e);
		}

		final int version;
		try {
			version = getVersion();
		} catch (final ProjectFileAccessException e) {
			dispose();
			throw e;
		}
		if (version > CURRENT_VERSION) {
			dispose();
			throw new ProjectFileFormatVersionIncompatibleException(version, CURRENT_VERSION);
		}
		if (version < CURRENT_VERSION) {
			final MessageDialog waitDialogue = MigrationManager.startWaitDialogue(shell);
			try {
				if (type == TYPE_PROJECT_TEMPLATE) {
					MigrationManager.getDefault().migrateACT(this);
				} else {
					MigrationManager.getDefault().migrateACP(this);
				}
				writeVersion(this.rootDirectory);
			} catch (final MigrationFailedException e) {
				dispose();
				throw new ProjectFileAccessException(e);
			} catch (final ProjectFileAccessException e) {
				dispose();
				throw e;
			} finally {
				MigrationManager.stopWaitDialogue(waitDialogue);
			}
		}
	}

	private void checkState() throws ProjectFileAccessException {
		if (this.disposed) {
			throw new ProjectFileAccessException("The project file " + this.projectFile.getName() + " is no longer accessible."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * True while the unzipped content can be read.
	 */
	public boolean isInProductiveState() {
		return !this.disposed && this.rootDirectory != null && this.rootDirectory.isDirectory();
	}

	/**
	 * The name of the project file.
	 */
	public String getProjectFileName() {
		return this.projectFile.getName();
	}

	public File getRootDirectoryOfUnzippedProjectFile() throws ProjectFileAccessException {
		checkState();
		return this.rootDirectory;
	}

	/**
	 * The format version of the frame data in the file; -1 when the file tells none.
	 */
	public int getVersion() throws ProjectFileAccessException {
		checkState();
		final File versionsFile = new File(this.rootDirectory, VERSIONS_FILE_NAME);
		if (!versionsFile.isFile()) {
			return -1;
		}
		try {
			final Integer version = DumpFileHelper.readVersionsFromFile(versionsFile).getVersion(VERSION_KEY);
			return version == null ? -1 : version.intValue();
		} catch (final EXDecoderException e) {
			throw new ProjectFileAccessException(e);
		} catch (final IOException e) {
			throw new ProjectFileAccessException(e);
		}
	}

	/**
	 * Writes the version file of the current format into a project file's directory.
	 */
	static void writeVersion(final File rootDirectory) {
		final EOVersionFileContent versions = new EOVersionFileContent(FILE_TYPE, Collections.singletonMap(VERSION_KEY, Integer.valueOf(CURRENT_VERSION)));
		new XMLFileAccessor<EOVersionFileContent>(new File(rootDirectory, VERSIONS_FILE_NAME), ProjectDataInterchangeEOFactory.getDefault())
				.write(new FileContentProviderForXMLFilesWithFixContent<EOVersionFileContent>(versions));
	}

	/**
	 * All data of the project, a list of lists named by their role.
	 */
	public EOList<EOList<? extends EncodableObjectBase>> getMainData() throws ProjectFileAccessException {
		checkState();
		if (this.mainData == null) {
			try {
				this.mainData = new XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>>(new File(this.rootDirectory, MAIN_DATA_FILE_NAME),
						ProjectDataInterchangeEOFactory.getDefault()).read();
			} catch (final EXDecoderException e) {
				throw new ProjectFileAccessException(e);
			} catch (final IOException e) {
				throw new ProjectFileAccessException(e);
			}
			if (this.mainData == null) {
				throw new ProjectFileAccessException("The project file " + this.projectFile.getName() + " holds no project data."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return this.mainData;
	}

	/**
	 * The list of the main data with the given role, or null.
	 */
	public EOList<? extends EncodableObjectBase> getDataList(final String role) throws ProjectFileAccessException {
		for (final EOList<? extends EncodableObjectBase> list : getMainData()) {
			if (role.equals(list.getRole())) {
				return list;
			}
		}
		return null;
	}

	/**
	 * The project itself, or null when the file holds none.
	 */
	public EOProject getProjectMetaData() throws ProjectFileAccessException {
		final EOList<? extends EncodableObjectBase> metaData = getDataList(ROLE_METADATA);
		if (metaData != null && !metaData.isEmpty()) {
			final EncodableObjectBase eo = metaData.get(0);
			if (eo instanceof EOProject) {
				return (EOProject) eo;
			} else if (eo instanceof EOFrameData) {
				return new EOProject((EOFrameData) eo);
			}
		}
		return null;
	}

	/**
	 * The directory with the files of the project.
	 */
	public File getFilesRoot() throws ProjectFileAccessException {
		checkState();
		return new File(this.rootDirectory, FILES_DIRECTORY_NAME);
	}

	/**
	 * The logo of the project, or null when it has none.
	 */
	public IStreamResource getProjectLogo() throws ProjectFileAccessException {
		final EOProject project = getProjectMetaData();
		if (project == null) {
			return null;
		}
		final FileID logoID = Project.getLogoFileID(project);
		if (logoID == null || FileID.NO_FILE.equals(logoID)) {
			return null;
		}
		final File logoFile = FilesManager.getFileInExport(logoID, getFilesRoot());
		if (logoFile == null) {
			return null;
		}
		String name = logoFile.getName();
		final EOList<? extends EncodableObjectBase> fileMetaInformation = getDataList(ROLE_FILE_META_INFORMATION);
		if (fileMetaInformation != null) {
			for (final EncodableObjectBase eo : fileMetaInformation) {
				if (eo instanceof EOFileMetaInformation && logoID.getFileUID().equals(((EOFileMetaInformation) eo).getFileUID())) {
					name = ((EOFileMetaInformation) eo).getOriginalFileName();
				}
			}
		}
		return new FileResourceWithOverwrittenName(logoFile, name);
	}

	/**
	 * Deletes the unzipped content. Afterwards the project file can no longer be read.
	 */
	public void dispose() {
		if (!this.disposed) {
			this.disposed = true;
			this.mainData = null;
			if (this.rootDirectory != null) {
				try {
					FileHelper.deleteExistingFileOrDirectory(this.rootDirectory);
				} catch (final JvmExternalResourceInteractionException e) {
					logger.warn("Could not delete the unzipped project file contents (" + this.rootDirectory.getAbsolutePath() + ").", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * Reading or unpacking the project file failed; the cause tells why.
	 */
	public static class ProjectFileAccessException extends Exception {

		public ProjectFileAccessException(final String message) {
			super(message);
		}

		public ProjectFileAccessException(final Throwable cause) {
			super(cause);
		}

		public ProjectFileAccessException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}
}
