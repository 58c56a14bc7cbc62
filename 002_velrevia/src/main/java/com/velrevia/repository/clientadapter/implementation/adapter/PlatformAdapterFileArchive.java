/*
 * Adapts the cockpit project's file manager to the repository file-archive interface, turning
 * repository file IDs into cockpit FileIDs through RepositoryFileID. Files enter temporary storage
 * through the file manager, are read back through getRepositoryFile, and are removed again by ID.
 * The object that getRepositoryFile returns asks the file manager on each call, so its answers can
 * change over time. The cockpit controller given at construction is the only state held; the
 * project agent and files manager are fetched from it on each use, and each method is bracketed by
 * "v" entry and "^" exit debug lines at level 34.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.project.CockpitController;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationFromSourceProject;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItemBody;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.IInputStreamCloseListener;
import com.velrevia.lib.io.InputStreamWithCloseListener;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.To;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.RepositoryFileID;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFile;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFileArchiveRW;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * Marking a file as permanent or temporary has no effect here; whether a file counts as temporary
 * follows only from whether the file manager holds it.
 */
public class PlatformAdapterFileArchive implements IRepositoryFileArchiveRW {

	private final static ILogger logger = Logger.getLogger(PlatformAdapterFileArchive.class);

	/**
	 * Never null, because the constructor checks it; every other collaborator is reached through
	 * it.
	 */
	private final CockpitController cockpitController;

	public PlatformAdapterFileArchive(final CockpitController cockpitController) {
		// Rejects a null controller at once, so the later lookups of the project agent cannot hit
		// a missing controller.
		Assert.checkArgumentBeeingNotNull(cockpitController);

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v FileArchive " + To.string(this) + ": setting up");
		}

		this.cockpitController = cockpitController;

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ FileArchive " + To.string(this) + ": set up");
		}
	}

	/**
	 * Not cached, so each call uses whatever agent the controller returns at that moment.
	 */
	private IFrameProjectAgent getProjectAgent() {
		return cockpitController.getProjectAgent();
	}

	private IFilesManager getFilesManager() {
		return getProjectAgent().getFilesManager();
	}

	@Override
	public IRepositoryFile getRepositoryFile(final IRepositoryFileID fileID) throws EXNotReproducibleSnapshot {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v FileArchive " + To.string(this) + ": get repository file " + To.string(fileID));
		}

		// Unwraps the repository-level ID into the cockpit FileID that the file manager works
		// with.
		final RepositoryFileID repositoryFileID = RepositoryFileID.convertRepositoryFileID(fileID);
		final FileID cockpitFileID = repositoryFileID.getFileID();
		final IFilesManager filesManager = getProjectAgent().getFilesManager();
		// The metadata is read once here and captured by the anonymous object below, so its name
		// and dates stay as they were at this moment.
		final FileMetaInformationItem metaInformation = filesManager.getFileMetaInformation(cockpitFileID);
		assert metaInformation != null;
		final String originalFileName = metaInformation.getOriginalFileName();
		final String fileName;
		// A missing original name becomes the empty string, so getName never returns null.
		if (originalFileName != null) {
			fileName = originalFileName;
		} else {
			fileName = "";
		}

		// Unlike the metadata, hasFile and getFile are called each time a method runs, so one call
		// can say the file is held and a later call can say it is temporary.
		final IRepositoryFile repositoryFile = new IRepositoryFile() {

			@Override
			public String getName() {
				return fileName;
			}

			@Override
			public Date getCreationDate() {
				// A held file takes its local creation date; otherwise the source project's date
				// is used unless it is absent or zero. For example, a source date of 0 falls back
				// to the local metadata date.
				if (filesManager.hasFile(cockpitFileID)) {
					return new Date(metaInformation.getCreationDate());
				} else {
						final FileMetaInformationFromSourceProject metaInformationFromSourceProject = filesManager.getFileMetaInformationFromSourceProject(
								cockpitFileID);
					if (metaInformationFromSourceProject != null && metaInformationFromSourceProject.getCreationDate() != 0) {
						return new Date(metaInformationFromSourceProject.getCreationDate());
					} else {
						return new Date(metaInformation.getCreationDate());
					}
				}
			}

			@Override
			public IRepositoryObjectSample getCreationSnapshotInformation() {
				final EOCommitInformation commitInformation;
				if (filesManager.hasFile(cockpitFileID)) {
					// A commit count of 1 or more looks up that commit; a count of 0 builds
					// placeholder commit information with a fresh unique ID, the current time, the
					// last user and an empty string, so repeated calls give different IDs.
					if (metaInformation.getCommitCount() >= 1) {
						commitInformation = getProjectAgent().getCockpitController().getCommitInformation(metaInformation.getCommitCount());
					} else {
						commitInformation = new EOCommitInformation(
								UUIDGenerator.getUniqueID(),
								new Date(System.currentTimeMillis()),
								getProjectAgent().getCockpitController().getWorkspaceInformation().getLastUserInformation(),
								"");
					}
				} else {
					final FileMetaInformationFromSourceProject metaInformationFromSourceProject = filesManager.getFileMetaInformationFromSourceProject(
							cockpitFileID);
					// A snapshot recorded from the source project is returned as is and skips the
					// conversion at the end.
					if (metaInformationFromSourceProject != null && metaInformationFromSourceProject.getSnapshotInformation() != null) {
						return metaInformationFromSourceProject.getSnapshotInformation();
					} else {
						commitInformation = new EOCommitInformation(
								UUIDGenerator.getUniqueID(),
								new Date(System.currentTimeMillis()),
								getProjectAgent().getCockpitController().getWorkspaceInformation().getLastUserInformation(),
								"");
					}
				}
				// The other branches all end here, where the commit information is turned into
				// snapshot information.
				return getProjectAgent().getRepositoryPlattformController().createSnapshotInformation(commitInformation);
			}

			@Override
			public boolean isTemporaryFile() {
				// Temporary means only that the file manager does not hold the file.
				return !filesManager.hasFile(cockpitFileID);
			}

			@Override
			public InputStream toInputStream() throws EXNotReproducibleSnapshot, JvmExternalResourceInteractionException {
				try {
					// A null file makes the method return null instead of a stream.
					final File file = filesManager.getFile(cockpitFileID);
					if (file != null) {
						final InputStream inputStream = FileHelper.fileToInputStream(file);
						// The file is deleted when the stream is closed, so a caller that never
						// closes it leaves the file on disk.
						return new InputStreamWithCloseListener(inputStream, new IInputStreamCloseListener() {
							@Override
							public void inputStreamWasClosed() {
								try {
									FileHelper.deleteExistingFileOrDirectory(file);
								} catch (final JvmExternalResourceInteractionException e) {
									// A failed delete is only logged, so closing the stream does
									// not fail because of it.
									logger.warn("Could not delete file retrieved from file archive.", e);
								}
							}
						});
					} else {
						return null;
					}
				} catch (final ServerNotAvailableException e) {
					throw new EXNotReproducibleSnapshot();
				} catch (final EXServerException e) {
					throw new EXNotReproducibleSnapshot();
				} catch (final LoginCanceledException e) {
					throw new EXNotReproducibleSnapshot();
				} catch (final UnknownServerException e) {
					throw new EXNotReproducibleSnapshot();
				} catch (final ExPrematureEndOfTransfer e) {
					throw new EXNotReproducibleSnapshot();
				}
			}
		};

		if (logger.isDebugEnabled(34)) {
			// getName here only returns the captured name and asks nothing of the file manager.
			logger.debug(34, "^ FileArchive " + To.string(this) + ": get repository file " + To.string(fileID) + "/" + repositoryFile.getName());
		}
		return repositoryFile;
	}

	@Override
	public IRepositoryFileID loadFileIntoTemporaryStorage(final IStreamResource file) throws JvmExternalResourceInteractionException {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v FileArchive " + To.string(this) + ": load file into temporary storage " + file.getName());
		}

		final IFilesManager filesManager = getFilesManager();
		// The file manager chooses the new FileID, which is then wrapped as a repository ID.
		final FileID newFileID = filesManager.loadFileIntoTemporaryStorage(file);

		final RepositoryFileID repositoryFileID = new RepositoryFileID(newFileID);

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ FileArchive " + To.string(this) + ": load file into temporary storage " + To.string(repositoryFileID));
		}
		return repositoryFileID;
	}

	@Override
	public boolean loadFileIntoTemporaryStorage(
		final IStreamResource file,
		final IRepositoryFileID originalFileID,
		final IRepositoryObjectSample sourceCreationSnapshotInformation,
		final long sourceCreationDate) throws JvmExternalResourceInteractionException {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v FileArchive " + To.string(this) + ": load imported file into temporary storage: file name = " + file.getName() + " / file id = " + originalFileID.toCanonicalString());
		}

		final IFilesManager filesManager = getFilesManager();
		// Source-project metadata is built only when snapshot information is given; otherwise null
		// is passed and sourceCreationDate is ignored.
		FileMetaInformationFromSourceProject sourceMetaInformation = null;
		if (sourceCreationSnapshotInformation != null) {
			sourceMetaInformation = new FileMetaInformationFromSourceProject(new FileMetaInformationItemBody(file.getName(), sourceCreationDate),
					sourceCreationSnapshotInformation);
		}
		// The original ID is converted to a cockpit FileID, and the file manager's flag saying
		// whether the file was new is returned unchanged.
		final boolean isNew = filesManager.loadFileIntoTemporaryStorage(file, RepositoryFileID.convertRepositoryFileID(originalFileID).getFileID(),
				sourceMetaInformation);

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ FileArchive " + To.string(this) + ": load imported file into temporary storage: is new = " + isNew);
		}
		return isNew;
	}

	@Override
	public void markFileAsBeingPermanent(final IRepositoryFileID fileID) {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v FileArchive " + To.string(this) + ": mark file as beeing local " + To.string(fileID));
		}

		// ignored
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ FileArchive " + To.string(this) + ": mark file as beeing local " + To.string(fileID));
		}
	}

	@Override
	public void markFileAsBeingTemporary(final IRepositoryFileID fileID) {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v FileArchive " + To.string(this) + ": mark file as beeing temporary " + To.string(fileID));
		}

		// ignored
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ FileArchive " + To.string(this) + ": mark file as beeing temporary " + To.string(fileID));
		}
	}

	@Override
	public void removeFileFromTemporaryStorage(final IRepositoryFileID fileID) {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v FileArchive " + To.string(this) + ": remove file from temporary storage " + To.string(fileID));
		}

		final IFilesManager filesManager = getFilesManager();
		// The ID is converted before removal, because the file manager only accepts cockpit
		// FileIDs.
		final FileID cockpitFileID = RepositoryFileID.convertRepositoryFileID(fileID).getFileID();
		filesManager.removeFileFromTemporaryStorage(cockpitFileID);

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ FileArchive " + To.string(this) + ": remove file from temporary storage " + To.string(fileID));
		}
	}
}
