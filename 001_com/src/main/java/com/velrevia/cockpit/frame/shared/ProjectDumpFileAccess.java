package com.velrevia.cockpit.frame.shared;

import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.DumpFileHasInvalidFileTypeException;
import de.welreren.psc.shared.message.EOVersionFileContent;

import java.io.File;
import java.io.IOException;

/**
 * Reads a project dump given either as a zipped dump file or as a directory into which one was
 * already unzipped. Subclasses supply the target directory for unzipping and the parser for the
 * version file. init() must run before the other methods are used.
 */
public abstract class ProjectDumpFileAccess {
	private static final ILogger logger = Logger.getLogger(ProjectDumpFileAccess.class);

	/**
	 * The same project dump file as given in the constructor. This field is null if the parameter given in the constructor was not an actual project dump file but a directory where a project dump file was already unzipped.
	 */
	private File projectDumpFile; // project dump file (same file as given in the constructor), null if the parameter given in the constructor was not a project dump file but an unzipped directory (and no unzipping is necessary)  

	/**
	 * The root directory of the unzipped project dump file (isFile() must return false for this file).
	 */
	private File rootDirectoryOfUnzippedProjectDumpFile;

	private static final int STATE_ERROR = 1;
	private static final int STATE_EVERYTHING_ACCESSIBLE = 3;
	private static final int STATE_DISPOSED = 4; // if resources are disposed
	private int state;
	
	/**
	 * -2 means the version has not been computed yet. -1 means the dump holds no frame version.
	 */
	private int version = -2;
	private EOVersionFileContent versionFileContent;
	
	public ProjectDumpFileAccess(File projectDumpFile) {
		assert projectDumpFile != null && projectDumpFile.exists();
		// A regular file is unzipped later by init(). A directory is used as it is, and dispose()
		// never deletes it.
		if (projectDumpFile.isFile()) {
			this.projectDumpFile = projectDumpFile;
		} else {
			this.projectDumpFile = null;
			this.rootDirectoryOfUnzippedProjectDumpFile = projectDumpFile;
		}
	}
	
	/**
	 * The steps run in a fixed order: create the target directory, unzip into it, then read
	 * versions.xml from it. The version file can be read here because checkState() only rejects
	 * the error and disposed states.
	 */
	protected void init() throws DumpFileAccessException {
		if (projectDumpFile != null) {
			try {
				rootDirectoryOfUnzippedProjectDumpFile = createRootDirectoryOfUnzippedProjectDumpFile();
			} catch (DumpFileAccessException dfaE) {
				state = STATE_ERROR;
				throw dfaE;
			}
	
			unzipProjectDump();
			
			// check file type:
			EOVersionFileContent versionFileContent = getVersionFileContent();
			if (versionFileContent != null) {
				String fileType = versionFileContent.getFileType();
				// A missing or blank file type is accepted. A dump without a readable version file
				// skips this check entirely.
				if (!(fileType == null || fileType.trim().length() <= 0 || fileType.equals("cockpit.project-dump"))) {
					throw new DumpFileHasInvalidFileTypeException("The given file is not a Cockpit project dump (file type: " + fileType + ").",fileType);
				}
			}
		}

		state = STATE_EVERYTHING_ACCESSIBLE;
	}

	/**
	 * Gets the most important version of the given Cockpit project dump (i.e. of the Frame module data).
	 * @return The most important version or -1, if no version file or version information exists.
	 * @throws DumpFileAccessException if this instance is in an error state or already disposed.
	 */
	public int getVersion() throws DumpFileAccessException {
		checkState();
		// Computed once and cached. Both a missing version file and a missing COCKPIT_FRAME entry
		// yield -1.
		if (version == -2) {
			EOVersionFileContent versionsMap_ = getVersionFileContent();
			if (versionsMap_ != null) {
				Integer frameVersionAsInteger = versionsMap_.getVersion("COCKPIT_FRAME");
				if (frameVersionAsInteger != null) {
					version = frameVersionAsInteger.intValue();
				} else {
					version = -1;
				}
			} else {
				version = -1;
			}
		}
		return version;
	}

	/**
	 * Gets the encoded version content of the given Cockpit project dump.
	 * @return The version content of the given Cockpit project dump. Null if no version file or corresponding version information exists.
	 * @throws DumpFileAccessException
	 */
	public EOVersionFileContent getVersionFileContent() throws DumpFileAccessException {
		checkState();
		
		// A null result is not cached, so a missing or unreadable version file is read again on
		// every call. Read errors are swallowed and reported as null.
		if (versionFileContent == null) {
			try {
				versionFileContent = readVersionFile();
			} catch (DumpFileAccessException pfaE) {
				versionFileContent = null;
			}
		}
		
		return versionFileContent;
	}
	
	protected boolean isCreatedFromProjectDumpFile() {
		if (projectDumpFile != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public void dispose() {
		dispose_internal();
	}
	
	/**
	 * Can be called more than once; later calls do nothing. The finally block marks the instance
	 * disposed even if deleting the directory fails.
	 */
	protected void dispose_internal() {
		if (state != STATE_DISPOSED) {
			try {
				// Only a directory this instance unzipped into is deleted. A directory passed to
				// the constructor is left alone.
				if (projectDumpFile != null) {
					// only delete the directory if it was unzipped from a project dump file:
					FileHelper.deleteExistingFileOrDirectory(rootDirectoryOfUnzippedProjectDumpFile);
				} else {
					// the dir containing the unzipped stuff may neither be a temp or a local dir so don't delete it
				}
			} catch (JvmExternalResourceInteractionException jeriE) {
				// but only log it (don't make a big deal out of it)
				logger.warn("Could not delete the unzipped project dump file contents during disposal (" + rootDirectoryOfUnzippedProjectDumpFile.getAbsolutePath() + ").", jeriE);
			} finally {
				rootDirectoryOfUnzippedProjectDumpFile = null;
				state = STATE_DISPOSED;
			}
		}
	}
	
	/**
	 * Called only when a dump file, not a directory, was given. The returned directory receives
	 * the unzipped contents and is deleted on dispose().
	 */
	protected abstract File createRootDirectoryOfUnzippedProjectDumpFile() throws DumpFileAccessException; 

	private void unzipProjectDump() throws DumpFileAccessException {
		try {
			Zip.unzipFile(projectDumpFile.getAbsolutePath(), rootDirectoryOfUnzippedProjectDumpFile.getAbsolutePath());
		} catch (IOException ioE) {
			logger.error("Can't unzip project dump file (" + projectDumpFile.getName() + ") into temp directory (" + rootDirectoryOfUnzippedProjectDumpFile.getAbsolutePath() + ").", ioE);
			// The error state makes every later checked call throw, instead of reading a partly
			// unzipped directory.
			state = STATE_ERROR;
			throw new DumpFileAccessException(ioE);
		}
	}


	/**
	 * @return null if the version file does not contain version file content
	 * @throws DumpFileAccessException
	 */
	private EOVersionFileContent readVersionFile() throws DumpFileAccessException {

		try {

			File versionFile = new File(rootDirectoryOfUnzippedProjectDumpFile, "versions.xml");

			EncodableObjectBase eo = readVersionFromFile(versionFile);

			// Anything that is not an EOVersionFileContent, including null, counts as "no version
			// information".
			if (!(eo instanceof EOVersionFileContent)) {
				return null;
			}

			return (EOVersionFileContent)eo;

		} catch (DumpFileAccessException dfaE) {
			throw dfaE;
		}

	}
	
	protected abstract EncodableObjectBase readVersionFromFile(File versionFile) throws DumpFileAccessException;
	
	protected void checkState() throws DumpFileAccessException {
		if (state == STATE_ERROR) {
			throw new DumpFileAccessException(
					"Calling a method on this ProjectDumpFileAccess is not possible, because it is in an error state. At least one exception should have been thrown earlier (e.g. by the constructor).");
		} else if (state == STATE_DISPOSED) {
			throw new DumpFileAccessException(
					"Calling this method is not possible, because this ProjectDumpFileAccess is in the wrong state (e.g. disposed).");
		}
	}

	/**
	 * Not state-checked. Returns null after dispose().
	 */
	public File getRootDirectoryOfUnzippedProjectDumpFile() {
		return rootDirectoryOfUnzippedProjectDumpFile;
	}

}
