/*
 * Gives access to a server dump by unpacking it: init unzips the dump into a directory that a
 * subclass creates, then checks the file type named in versions.xml. After that, the version
 * content and the per-module directories can be fetched. A state field guards every state-checked
 * call: a failure in init leaves the error state, dispose leaves the disposed state, and
 * checkState refuses both. The version content is read once through the subclass's reader and then
 * cached. dispose deletes the unpacked directory and does nothing on a second call.
 */
package de.welreren.psc.shared;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.io.FileHelper;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.shared.message.EOVersionFileContent;

import java.io.File;
import java.io.IOException;

/**
 * Reads a server dump, a zip file of table files and "versions.xml": unzips it into a directory
 * that subclasses supply and that {@link #dispose()} removes. init() must run before the other
 * methods are used.
 */
public abstract class ServerDumpFileAccess {

	private static final ILogger logger = Logger.getLogger(ServerDumpFileAccess.class);

	public static final String FILE_TYPE = "psc.server-dump";

	/**
	 * Only these three values are ever assigned; a new object holds 0, which checkState lets
	 * through, so init can call getVersionFileContent before the state becomes accessible.
	 */
	private static final int STATE_ERROR = 1;
	private static final int STATE_EVERYTHING_ACCESSIBLE = 3;
	private static final int STATE_DISPOSED = 4;

	private final File serverDumpFile;
	/**
	 * Null before init and again after dispose.
	 */
	private File rootDirectoryOfUnzippedServerDumpFile;
	private int state;
	private EOVersionFileContent versionFileContent;

	public ServerDumpFileAccess(File serverDumpFile) {
		this.serverDumpFile = serverDumpFile;
	}

	/**
	 * Each failing step sets the error state before it throws, so later calls fail in checkState
	 * instead of working on a half-unpacked directory. An IOException from unzipping is wrapped,
	 * while a DumpFileAccessException from the subclass is rethrown unchanged.
	 */
	protected void init() throws DumpFileAccessException {
		try {
			rootDirectoryOfUnzippedServerDumpFile = createRootDirectoryOfUnzippedServerDumpFile();
			Zip.unzipFile(serverDumpFile.getAbsolutePath(), rootDirectoryOfUnzippedServerDumpFile.getAbsolutePath());
		} catch (IOException ioE) {
			state = STATE_ERROR;
			throw new DumpFileAccessException(ioE);
		} catch (DumpFileAccessException dfaE) {
			state = STATE_ERROR;
			throw dfaE;
		}
		// The state is still 0 here, which checkState allows.
		EOVersionFileContent versions = getVersionFileContent();
		if (versions != null) {
			String fileType = versions.getFileType();
			// A null, blank or matching file type is accepted; any other non-blank value, such as
			// a dump of another kind, sets the error state and throws. A dump whose version file
			// gives null is accepted as well.
			if (!(fileType == null || fileType.trim().length() <= 0 || fileType.equals(FILE_TYPE))) {
				state = STATE_ERROR;
				throw new DumpFileHasInvalidFileTypeException("The given file is not a server dump (file type: " + fileType + ").", fileType);
			}
		}
		state = STATE_EVERYTHING_ACCESSIBLE;
	}

	protected abstract File createRootDirectoryOfUnzippedServerDumpFile() throws DumpFileAccessException;

	protected abstract EncodableObjectBase readVersionFromFile(File versionFile) throws DumpFileAccessException;

	/**
	 * @return the versions of the dump, or null if it has no readable version file
	 */
	public EOVersionFileContent getVersionFileContent() throws DumpFileAccessException {
		checkState();
		// Cached only after the reader returns an EOVersionFileContent; on null or another type
		// nothing is stored, and the next call reads the file again.
		if (versionFileContent == null) {
			EncodableObjectBase eo = readVersionFromFile(new File(rootDirectoryOfUnzippedServerDumpFile, "versions.xml"));
			if (eo instanceof EOVersionFileContent) {
				versionFileContent = (EOVersionFileContent) eo;
			}
		}
		return versionFileContent;
	}

	protected void checkState() throws DumpFileAccessException {
		// State 0 (before or during init) and STATE_EVERYTHING_ACCESSIBLE both pass.
		if (state == STATE_ERROR) {
			throw new DumpFileAccessException("This ServerDumpFileAccess is in an error state.");
		} else if (state == STATE_DISPOSED) {
			throw new DumpFileAccessException("This ServerDumpFileAccess has been disposed.");
		}
	}

	/**
	 * Not state-checked: this gives null before init and after dispose.
	 */
	public File getRootDirectoryOfUnzippedServerDumpFile() {
		return rootDirectoryOfUnzippedServerDumpFile;
	}

	/**
	 * @return the directory a server module dumped its data into, named by the module's ID
	 */
	public File getModuleDirectory(String moduleID) throws DumpFileAccessException {
		checkState();
		// Only builds the path; whether a module actually dumped anything into it is not checked
		// here.
		return new File(rootDirectoryOfUnzippedServerDumpFile, moduleID);
	}

	public void dispose() {
		// A failed deletion is only logged; the finally block still clears the path and marks the
		// object disposed, so later state-checked calls fail in checkState.
		if (state != STATE_DISPOSED) {
			try {
				if (rootDirectoryOfUnzippedServerDumpFile != null) {
					FileHelper.deleteExistingFileOrDirectory(rootDirectoryOfUnzippedServerDumpFile);
				}
			} catch (JvmExternalResourceInteractionException e) {
				logger.warn("Could not delete the unzipped server dump (" + rootDirectoryOfUnzippedServerDumpFile + ").", e);
			} finally {
				rootDirectoryOfUnzippedServerDumpFile = null;
				state = STATE_DISPOSED;
			}
		}
	}
}
