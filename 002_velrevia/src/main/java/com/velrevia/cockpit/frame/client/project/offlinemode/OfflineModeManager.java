/*
 * Switches one project between online and offline working and supplies the offline data while it
 * is offline. Entering checks the license and permissions and saves the editors. It then runs
 * weighted steps under a modal progress dialog: take the blocking project lock, write the project
 * properties, write the offline data container, download the referenced files into the cache, put
 * the cockpit controller offline, and close and reopen the project. Leaving removes the offline
 * state while keeping backups, reopens the project, pushes permission changes, releases the lock,
 * and restores the backups if any step fails. Everything is stored in the offlinedata folder under
 * the project root, and whether the data file exists decides which server proxy is handed out.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.CockpitController;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IServerDataContainerProcessor;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.FilesAsAttributeValuesHelper;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.FilesAsObjectTypeCategoryIconHelper;
import com.velrevia.cockpit.frame.client.project.core.locking.ForeignLockChecker;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.client.project.core.locking.LockRequestSupressor;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.permissions.FramePermissionDefinitions;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionChecker;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineModeNotAvailableException;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.data.codecs.xml.XMLCoDecForData;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.EOUserInformation;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.lib.util.gui.MultiStepProcessor;
import de.welreren.lib.util.gui.MultiStepProcessor.ISubTask;
import de.welreren.lib.util.gui.MultiStepProcessor.ISubTaskReverter;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class OfflineModeManager implements IOfflineModeManager, IOfflineDataProvider{

	private static final ILogger logger = Logger.getLogger(OfflineModeManager.class);


	/**
	 * Name of the folder under the project root that holds the properties file and other offline
	 * files; getOfflineDataFolder joins it to the root.
	 */
	private static final String OFFLINE_DATA_FOLDER = "offlinedata"; //$NON-NLS-1$

	/**
	 * The properties file name and the root XML tag that setOfflineProjectProperties uses when it
	 * encodes the properties.
	 */
	private static final String OFFLINE_PROJECT_PROPERTIES_FILE = "offlineprojectproperties.data"; //$NON-NLS-1$
	private static final String OFFLINE_PROJECT_PROPERTIES_XML_TAG = "offlineprojectproperties"; //$NON-NLS-1$


	/**
	 * Supplies servers, editors, locks, the cockpit controller and the project's open and close
	 * calls for every step below.
	 */
	private final IFrameProjectAgent projectAgent;
	/**
	 * Owns the offline data file, and isInOfflineMode reports offline only while that file exists.
	 */
	private final OfflineModeDataFileManager dataFileManager;
	/**
	 * Resolved once in the constructor, so every read, write and delete of the properties uses the
	 * same path.
	 */
	private final File offlineProjectPropertiesFile;

	/**
	 * Resolves a name inside the offline folder of a root, e.g. offlineprojectproperties.data
	 * under root /p gives /p/offlinedata/offlineprojectproperties.data; static, so callers need no
	 * manager instance.
	 */
	public static File getOfflineDataRelatedFile(final String fileName, final File projectRootDirectory) {
		return new File(getOfflineDataFolder(projectRootDirectory), fileName);
	}

	/**
	 * Only builds the path by joining it with the platform separator; nothing on disk is created
	 * or checked here.
	 */
	private static File getOfflineDataFolder(final File projectRootDirectory) {
		return new File(projectRootDirectory + System.getProperty("file.separator") + OFFLINE_DATA_FOLDER); //$NON-NLS-1$
	}

	/**
	 * The data file manager is built on the root passed in, while the properties path comes from
	 * the agent's own project root.
	 */
	public OfflineModeManager(final IFrameProjectAgent projectAgent, final File projectRoot){
		this.projectAgent = projectAgent;
		this.dataFileManager = new OfflineModeDataFileManager(projectRoot, projectAgent);
		this.offlineProjectPropertiesFile = getOfflineDataRelatedFile(OFFLINE_PROJECT_PROPERTIES_FILE, projectAgent.getProjectRoot());
	}

	/**
	 * Runs the private enterMode in the UI thread (fork false) under a dialog with no cancel
	 * button; with a null page the dialog has no parent shell.
	 */
	@Override
	public void enterMode(final IWorkbenchPage currentPage) throws EXOfflineModeNotAvailableException {
		final IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					enterMode(currentPage, monitor);
				} catch (final EXOfflineModeNotAvailableException e) {
					// IRunnableWithProgress only allows InvocationTargetException, so the checked
					// exception is tunnelled through it and unwrapped below.
					throw new InvocationTargetException(e);
				}
			}
		};

		final Shell parentShell = (currentPage == null) ? null : currentPage.getWorkbenchWindow().getShell();

		final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(parentShell);
		progressDialog.setOpenOnRun(true);

		try {
			progressDialog.run(false, false, runnable);
		} catch (final InvocationTargetException ite) {
			// Unwraps the exception that the runnable wrapped, so callers see the original message
			// and exception level.
			throw (EXOfflineModeNotAvailableException) ite.getTargetException();
		} catch (final InterruptedException e) {
			throw new EXOfflineModeNotAvailableException(e);
		}

		progressDialog.getProgressMonitor().done();
	}

	/**
	 * The license, permission and editor checks come first and throw with exception level 3 before
	 * any lock or file is touched; the weighted steps follow inside the try.
	 */
	private void enterMode(final IWorkbenchPage currentPage, final IProgressMonitor progressMonitor) throws EXOfflineModeNotAvailableException {
		final Shell parentShell = (currentPage == null) ? null : currentPage.getWorkbenchWindow().getShell();
		// A one-element array, so the anonymous lock step can clear it; it stays true unless the
		// lock request itself fails, and it decides whether the catch block tears down offline
		// state.
		final boolean[] blockingProjectLockRequestSucceeded = new boolean[] { true };

		// check product license
		{
			// The license comes from the project manager's server proxy for this agent's server
			// ID; only FULL_LICENSE allows offline mode.
			final ILocalClientProductLicenseManager localProductLicenseManager = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(this.projectAgent.getServerID())
					.getLocalProductLicenseManager();

			if (!localProductLicenseManager.hasProductLicense(ClientProductLicenseTypes.FULL_LICENSE)) {
				final EXOfflineModeNotAvailableException exOMNA = new EXOfflineModeNotAvailableException(Messages.getString("OfflineModeManager.MissingLicense")); //$NON-NLS-1$
				exOMNA.setExceptionLevel(3);
				throw exOMNA;
			}
		}

		// check permission
		final IPermissionChecker permissionChecker = this.projectAgent.getFramePermissionChecker();
		// Both the check-out-for-offline permission and the open-project permission are required;
		// lacking either stops the switch.
		if (!permissionChecker.hasPermission(FramePermissionDefinitions.CHECK_OUT_PROJECT_FOR_OFFLINE_MODE, this.projectAgent)
				|| !permissionChecker.hasPermission(FramePermissionDefinitions.OPEN_PROJECT_PERMISSION_TEMPLATE, this.projectAgent)) {
			final EXOfflineModeNotAvailableException exOMNA = new EXOfflineModeNotAvailableException(Messages.getString("OfflineModeManager.EnterOffMode.NoPermission")); //$NON-NLS-1$
			exOMNA.setExceptionLevel(3);
			throw exOMNA;
		}

		// save and switch editors into view mode
		if (!this.projectAgent.saveAllEditors(parentShell, Messages.getString("OfflineModeManager.EnterOffMode.SaveAndSwitchEditor"), true, true, false)) { //$NON-NLS-1$
			final EXOfflineModeNotAvailableException exOMNA = new EXOfflineModeNotAvailableException(Messages.getString("OfflineModeManager.EnterOffMode.ErrorSwitchingEditor")); //$NON-NLS-1$
			exOMNA.setExceptionLevel(3);
			throw exOMNA;
		}

		// Editors were saved just above, so this switch to view mode can skip saving; a declined
		// or failed save has already aborted the switch.
		this.projectAgent.switchAllEditorsIntoViewModeWithoutSaving(parentShell);

		// Adapts the dialog's JFace monitor to the progress display that MultiStepProcessor
		// reports to.
		final IProgressDisplay pDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(progressMonitor);

		// Its weight of 80 is set against 20 for closeOpenProject; it runs three nested steps
		// weighted 10, 70 and 10.
		final ISubTask acquireData = new MultiStepProcessor.ISubTask() {

			@Override
			public int getWeight() {
				return 80;
			}

			@Override
			public void process(final IProgressDisplay subTaskProgressDisplay) throws Exception {

				// Write all relevant data into file
				// and fill file cache
				final ISubTask initializeData = new MultiStepProcessor.ISubTask() {

					@Override
					public int getWeight() {
						return 10;
					}

					@Override
					public void process(final IProgressDisplay subSubTaskProgressDisplay) throws Exception {
						// Progress runs on a scale of 100: 20 when the lock is requested, 60 when
						// the properties are written, 100 at the end.
						subSubTaskProgressDisplay.beginQuantifiedTask(Messages.getString("OfflineModeManager.EnterOffMode.InitializeData"), 100, false); //$NON-NLS-1$
						// 1. Set blocking project lock for this project
						{
							subSubTaskProgressDisplay.reportQuantifiedProgress(20, Messages.getString("OfflineModeManager.EnterOffMode.SetBlockingProjectLock")); //$NON-NLS-1$

							final ILockManager lockMgr = OfflineModeManager.this.projectAgent.getLockManager();
							// The lock is the first action of the first step, so every later
							// failure happens with the lock held; the flag is cleared before
							// throwing, so the catch block leaves everything alone.
							final LockResult blockingProjectLockRequestResult = lockMgr.setBlockingProjectLock();
							if (!blockingProjectLockRequestResult.wasSuccessful()) {
								blockingProjectLockRequestSucceeded[0] = false;

								// A server error becomes the cause; otherwise the first
								// conflicting lock's user and client names go into the message
								// shown to the user.
								final Exception serverException = blockingProjectLockRequestResult.getPossibleServerException();
								if (serverException != null) {
									throw new EXOfflineModeNotAvailableException(serverException);
								} else {
									final Collection<EOLock> conflictingLocks = blockingProjectLockRequestResult.getConflictingLocks();
									final EOLock conflictingLock = conflictingLocks.iterator().next();

									final EXOfflineModeNotAvailableException exOMNA = new EXOfflineModeNotAvailableException(NLS.bind(
											Messages.getString("OfflineModeManager.UnableToSetBlockingProjectLock"), conflictingLock.getUserName(),
											conflictingLock.getClientName()));
									exOMNA.setExceptionLevel(3);

									throw exOMNA;
								}
							}
						}

						// 2. Write offline data to disk
						subSubTaskProgressDisplay.reportQuantifiedProgress(60, Messages.getString("OfflineModeManager.EnterOffMode.WriteOfflineData")); //$NON-NLS-1$
						{
							// Get project / user properties
							final IFrameServerProxy frameServerProxy = OfflineModeManager.this.projectAgent.getFrameServerProxy();
							// Records the project name and the current user's display name in the
							// properties file; leaveMode reads it back as a backup before deleting
							// it.
							final String projectName = OfflineModeManager.this.projectAgent.getProjectName();
							final String userName = frameServerProxy.getCurrentUser().getDisplayName();
							setOfflineProjectProperties(new OfflineProjectProperties(projectName, userName));
						}

						subSubTaskProgressDisplay.reportQuantifiedProgress(100, null);
						subSubTaskProgressDisplay.endTask();
					}

					@Override
					public ISubTaskReverter getSubTaskReverter() {
						return null;
					}
				};

				// Get main data and download files
				final ISubTask getMainDataAndDownloadFiles = new MultiStepProcessor.ISubTask() {

					@Override
					public int getWeight() {

						return 70;
					}

					@Override
					public void process(final IProgressDisplay subSubTaskProgressDisplay) throws Exception {
						// Both nested steps run inside the callback: getMainData writes the
						// projectData handed in, and getFiles runs in the same call, weighted 30
						// and 70.
						OfflineModeManager.this.projectAgent.doWithCurrentServerDataContainer(new IServerDataContainerProcessor() {

							@Override
							public void processServerDataContainer_theClientIsOnSameState(final ServerDataContainer projectData) throws Exception {

								// Offline Data Container
								final ISubTask getMainData = new MultiStepProcessor.ISubTask() {

									@Override
									public int getWeight() {
										return 30;
									}

									@Override
									public void process(final IProgressDisplay subSubSubTaskProgressDisplay) throws Exception {
										subSubSubTaskProgressDisplay.beginQuantifiedTask(Messages.getString("OfflineModeManager.EnterOffMode.WriteOfflineData"), //$NON-NLS-1$
												100, false);

										// Groups, users and permissions are fetched from the
										// server while still online and stored with the project
										// and user data, so the offline proxy can serve them
										// later.
										final IFrameServerProxy frameServerProxy = OfflineModeManager.this.projectAgent.getFrameServerProxy();
										final Collection<EOGroup> allServerGroups = frameServerProxy.getAllServerGroups();
										final Collection<EOUser> allServerUser = frameServerProxy.getAllServerUsers();
										final Collection<EOPermission> allPermissions = frameServerProxy.getAllPermissions();

										final OfflineDataContainer offlineDataContainer = new OfflineDataContainer(projectData,
												OfflineModeManager.this.projectAgent.getUserData(true), allServerGroups, allServerUser, allPermissions);
										subSubSubTaskProgressDisplay.reportQuantifiedProgress(70, Messages.getString("OfflineModeManager.EnterOffMode.WriteOfflineData")); //$NON-NLS-1$
										// Once written, this is the file whose existence makes
										// isInOfflineMode report true.
										OfflineModeManager.this.dataFileManager.writeData(offlineDataContainer);

										subSubSubTaskProgressDisplay.reportQuantifiedProgress(100, null);
										subSubSubTaskProgressDisplay.endTask();
									}

									@Override
									public ISubTaskReverter getSubTaskReverter() {
										return null;
									}
								};

								// Files
								final ISubTask getFiles = new MultiStepProcessor.ISubTask() {

									@Override
									public int getWeight() {
										return 70;
									}

									@Override
									public void process(final IProgressDisplay subSubSubTaskProgressDisplay) throws Exception {
										try {
											// Downloads first the files used as attribute values,
											// then those used as object type category icons, each
											// as its own task on the same display.
											fillFileCacheForOfflineMode(OfflineModeManager.this.projectAgent, FilesAsAttributeValuesHelper
													.getAllFilesUsedAsAttributeValues(OfflineModeManager.this.projectAgent), subSubSubTaskProgressDisplay);

											fillFileCacheForOfflineMode(OfflineModeManager.this.projectAgent, FilesAsObjectTypeCategoryIconHelper
													.getAllFilesUsedAsObjectTypeCategoryIcons(OfflineModeManager.this.projectAgent), subSubSubTaskProgressDisplay);
										} catch (final Exception e) {
											Exception thrownEx;
											// A premature end of transfer that carries a cause
											// becomes an offline-mode exception with the same
											// message and cause; any other exception is rethrown
											// unchanged.
											if (e instanceof ExPrematureEndOfTransfer && e.getCause() != null) {
												thrownEx = new EXOfflineModeNotAvailableException(e.getMessage(), e.getCause());
											} else {
												thrownEx = e;
											}
											throw thrownEx;
										}

									}

									@Override
									public ISubTaskReverter getSubTaskReverter() {
										return null;
									}
								};

								// Main data is written before the files are downloaded; a failure
								// in either stops the rest and reaches the catch in enterMode.
								final MultiStepProcessor.ISubTask[] subTasks = { getMainData, getFiles };

								MultiStepProcessor.process(Messages.getString("OfflineModeManager.EnterOffMode.InitializeData"), subTasks, //$NON-NLS-1$
										subSubTaskProgressDisplay);
							}
						});
					}

					@Override
					public ISubTaskReverter getSubTaskReverter() {

						return null;
					}

				};

				// Set cockpit controller into offline mode
				final ISubTask enterOfflineMode = new MultiStepProcessor.ISubTask() {

					@Override
					public int getWeight() {
						return 10;
					}

					@Override
					public void process(final IProgressDisplay subSubTaskProgressDisplay) throws Exception {
						subSubTaskProgressDisplay.beginQuantifiedTask(Messages.getString("OfflineModeManager.EnterOffMode.WriteOfflineData"), 100, false); //$NON-NLS-1$

						// Runs last in acquireData, so the controller goes offline only after the
						// lock, properties, data and files are all in place.
						OfflineModeManager.this.projectAgent.getCockpitController().enterOfflineMode();

						subSubTaskProgressDisplay.reportQuantifiedProgress(100, null);
						subSubTaskProgressDisplay.endTask();
					}

					@Override
					public ISubTaskReverter getSubTaskReverter() {
						return null;
					}

				};
				// Order matters: initializeData sets the lock that the catch block relies on, and
				// enterOfflineMode must come after the data is written.
				final MultiStepProcessor.ISubTask[] subTasks = { initializeData, getMainDataAndDownloadFiles, enterOfflineMode };

				MultiStepProcessor.process(Messages.getString("OfflineModeManager.EnterOffMode.InitializeData"), subTasks, //$NON-NLS-1$
						subTaskProgressDisplay);
			}

			@Override
			public ISubTaskReverter getSubTaskReverter() {
				return null;
			}
		};

		// Closes the project and opens it again after all offline state is written; user on-open
		// actions are not triggered by this reopen.
		final ISubTask closeOpenProject = new MultiStepProcessor.ISubTask() {

			@Override
			public int getWeight() {
				return 20;
			}

			@Override
			public void process(final IProgressDisplay subTaskProgressDisplay) throws Exception {
				subTaskProgressDisplay.beginQuantifiedTask(Messages.getString("OfflineModeManager.EnterOffMode.ReopenProject"), 100, false); //$NON-NLS-1$

				subTaskProgressDisplay.reportQuantifiedProgress(0, Messages.getString("OfflineModeManager.CloseProject")); //$NON-NLS-1$
				OfflineModeManager.this.projectAgent.close(null);

				subTaskProgressDisplay.reportQuantifiedProgress(10, Messages.getString("OfflineModeManager.OpenProject")); //$NON-NLS-1$

				final boolean triggerUserOnOpenActions = false;
				OfflineModeManager.this.projectAgent.open(false, triggerUserOnOpenActions, currentPage);

				subTaskProgressDisplay.reportQuantifiedProgress(100, null);
				subTaskProgressDisplay.endTask();
			}

			@Override
			public ISubTaskReverter getSubTaskReverter() {
				return null;
			}
		};

		// enter offline mode !
		final MultiStepProcessor.ISubTask[] subTasks = { acquireData, closeOpenProject };
		// Any exception from either step ends here and is always rethrown, wrapped as
		// EXOfflineModeNotAvailableException with the original message.
		try {
			MultiStepProcessor.process(Messages.getString("OfflineModeManager.EnterOffMode"), subTasks, //$NON-NLS-1$
					pDisplay);
		} catch (final Exception e) {
			// Tear-down runs only when the lock was taken or never reached; a failed lock request
			// means nothing was written, so nothing is removed.
			if (blockingProjectLockRequestSucceeded[0]) {
				logger.error("Error switching into offline mode.", e); //$NON-NLS-1$

				// should clean up everything
				final File projectRoot = this.projectAgent.getProjectRoot();

				// Removes, in turn, the data file, the offline proxy state, the controller's
				// offline state without a backup, the properties file and the foreign lock
				// checker's state.
				this.dataFileManager.cleanUp();
				OfflineFrameServerProxy.cleanUp(projectRoot);
				CockpitController.leaveOfflineModeWithoutBackup(projectRoot);
				this.offlineProjectPropertiesFile.delete();

				ForeignLockChecker.cleanUp(projectRoot);
				// A failure here is logged and swallowed, so the project is still closed and the
				// original error still reaches the caller.
				try {
					LockRequestSupressor.markBlockingProjectLockAsInvalid(projectRoot);
				} catch (final Throwable t) {
					logger.error(
							"Marking blocking project lock as invalid failed. During switching into offline mode an exception occured therefore the blocking project lock must be marked as invalid.", //$NON-NLS-1$
							t);
				}
				this.projectAgent.close(null);
			}
			throw new EXOfflineModeNotAvailableException(e.getMessage(), e);
		}
	}

	/**
	 * Mirrors enterMode: the private leaveMode runs in the UI thread under a progress dialog with
	 * no cancel button, and its checked exception is unwrapped below.
	 */
	@Override
	public void leaveMode(final IWorkbenchPage currentPage) throws EXOfflineMode {
		final IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					leaveMode(currentPage, monitor);
				} catch (final EXOfflineMode e) {
					throw new InvocationTargetException(e);
				}
			}
		};

		final Shell parentShell = (currentPage == null) ? null : currentPage.getWorkbenchWindow().getShell();

		final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(parentShell);
		progressDialog.setOpenOnRun(true);

		try {
			progressDialog.run(false, false, runnable);
		} catch (final InvocationTargetException ite) {
			throw (EXOfflineMode) ite.getTargetException();
		} catch (final InterruptedException e) {
			throw new EXOfflineMode(e);
		}

		progressDialog.getProgressMonitor().done();
	}

	/**
	 * Each removal keeps a backup, and its flag is set only after the removal returns, so the undo
	 * block restores exactly what was taken away.
	 */
	private void leaveMode(final IWorkbenchPage currentPage, final IProgressMonitor progressMonitor) throws EXOfflineMode {
		final Shell parentShell = (currentPage == null) ? null : currentPage.getWorkbenchWindow().getShell();

		// prepare for rollback
		OfflineDataContainer offlineDataContainerBackup = null;
		boolean offlineDataContainerCleanedUp = false;
		OfflineFrameServerProxyDataContainer offlineFrameServerProxyBackup = null;
		boolean offlineFrameServerProxyCleanedUp = false;
		EOUserInformation offlineCockpitControllerBackup = null;
		boolean offlineCockpitControllerCleanedUp = false;
		// Stays null until the properties are read, and the undo block skips restoring them in
		// that case.
		OfflineProjectProperties offlineProjectPropertiesBackup = null;

		// save and switch editors into view mode
		if (!this.projectAgent.saveAllEditors(parentShell, Messages.getString("OfflineModeManager.LeaveOffMode.SaveAndSwitchEditor"), true, true, false)) { //$NON-NLS-1$
			final EXOfflineMode exOM = new EXOfflineMode(Messages.getString("OfflineModeManager.LeaveOffMode.ErrorSwitchingEditor")); //$NON-NLS-1$
			exOM.setExceptionLevel(3);
			throw exOM;
		}

		this.projectAgent.switchAllEditorsIntoViewModeWithoutSaving(parentShell);

		final IProgressDisplay pDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(progressMonitor);
		// Every catch below stores the throwable here, so one undo path handles all failures,
		// checked or not.
		Throwable exception = null;

		try {

			// Progress on a scale of 100: 0 for removing data, 10 for closing, 50 for opening, 85
			// for permissions, 90 for the lock, 100 at the end.
			pDisplay.beginQuantifiedTask(Messages.getString("OfflineModeManager.LeaveOffMode"), 100, false); //$NON-NLS-1$

			// 1. Clean up offline data
			pDisplay.reportQuantifiedProgress(0, Messages.getString("OfflineModeManager.LeaveOffMode.RemoveOfflineData")); //$NON-NLS-1$
			// The data container is read back as a backup as it is removed, so it can be written
			// again if a later step fails.
			offlineDataContainerBackup = this.dataFileManager.cleanUpWithBackup();
			offlineDataContainerCleanedUp = true;

			offlineFrameServerProxyBackup = OfflineFrameServerProxy.cleanUpWithBackup(this.projectAgent.getProjectRoot());
			offlineFrameServerProxyCleanedUp = true;

			offlineCockpitControllerBackup = this.projectAgent.getCockpitController().leaveOfflineModeWithBackup();
			offlineCockpitControllerCleanedUp = true;

			// The properties are read before the file is deleted; if they can't be read, the
			// exception aborts here and the three earlier removals are undone.
			offlineProjectPropertiesBackup = getOfflineProjectProperties();
			this.offlineProjectPropertiesFile.delete();

			// 2. Close and re-open project
			pDisplay.reportQuantifiedProgress(10, Messages.getString("OfflineModeManager.CloseProject")); //$NON-NLS-1$
			this.projectAgent.close(null);

			pDisplay.reportQuantifiedProgress(50, Messages.getString("OfflineModeManager.OpenProject")); //$NON-NLS-1$
			boolean success;

			final boolean triggerUserOnOpenActions = false;
			// The project is reopened after all offline state is gone; a false result throws and
			// triggers the undo.
			success = this.projectAgent.open(false, triggerUserOnOpenActions, currentPage);

			if (!success) {
				throw new EXOfflineMode(Messages.getString("OfflineModeManager.LeaveOffMode.CouldNotOpenProject")); //$NON-NLS-1$
			}

			// 3. Allocate supressed permissions
			pDisplay.reportQuantifiedProgress(85, Messages.getString("OfflineModeManager.LeaveOffMode.AllocateSupressedPermissions")); //$NON-NLS-1$
			{
				// Permissions added or removed while offline were recorded by the offline proxy;
				// its backup supplies both lists, which go to the proxy of the reopened project.
				final IFrameServerProxy onlineFrameServerProxy = this.projectAgent.getFrameServerProxy();
				final Collection<EOPermission> removedPermissions = offlineFrameServerProxyBackup.getRemovedPermissions();
				final Collection<EOPermission> addedPermissions = offlineFrameServerProxyBackup.getAddedPermissions();

				onlineFrameServerProxy.updatePermissions(addedPermissions, removedPermissions);
			}

			// 4. Reset blocking project lock
			pDisplay.reportQuantifiedProgress(90, Messages.getString("OfflineModeManager.LeaveOffMode.ReleaseBlockingProjectLock")); //$NON-NLS-1$
			{
				final ILockManager lockMgr = this.projectAgent.getLockManager();
				// The blocking lock is released only after the permissions have been sent.
				lockMgr.releaseBlockingProjectLock();
			}

			{// 5. delete files: offlineproject folder
				// File.delete removes a directory only if it is empty, and the result isn't
				// checked, so leftover files keep the folder in place.
				getOfflineDataFolder(this.projectAgent.getProjectRoot()).delete();
			}

			pDisplay.reportQuantifiedProgress(100, null);
			pDisplay.endTask();
		} catch (final IOException e) {
			exception = e;
		} catch (final EXDecoderException e) {
			exception = e;
		} catch (final LoginCanceledException e) {
			exception = e;
		} catch (final ServerNotAvailableException e) {
			exception = e;
		} catch (final UnknownServerException e) {
			exception = e;
		} catch (final EXServerException e) {
			exception = e;
		} catch (final Throwable e) {
			exception = e;
		}

		if (exception != null) {
			// A cancelled login is not logged as an error, and the undo below treats it
			// differently from other failures.
			if (!(exception instanceof LoginCanceledException)) {
				logger.error("Exception while leaving offline mode.", exception); //$NON-NLS-1$
			}
			// undo

			if (offlineDataContainerCleanedUp) {
				this.dataFileManager.writeData(offlineDataContainerBackup);
			}

			if (offlineFrameServerProxyCleanedUp) {
				OfflineFrameServerProxy.restoreFromBackup(this.projectAgent.getProjectRoot(), offlineFrameServerProxyBackup);
			}

			if (offlineCockpitControllerCleanedUp) {
				CockpitController.enterOfflineMode(this.projectAgent.getProjectRoot(), offlineCockpitControllerBackup);
			}

			// Failures to rewrite the properties are only logged, so the rest of the undo still
			// completes.
			if (offlineProjectPropertiesBackup != null) {
				try {
					setOfflineProjectProperties(offlineProjectPropertiesBackup);
				} catch (final FileNotFoundException e) {
					logger.error("Error while restoring offline project properties.", e); //$NON-NLS-1$
				} catch (final EXXMLEncodingFailed e) {
					logger.error("Error while restoring offline project properties.", e); //$NON-NLS-1$
				}
			}

			// Other failures close the project and throw; after a cancelled login the restored
			// offline state is used to reopen the project, and the method returns normally if that
			// works.
			if (!(exception instanceof LoginCanceledException)) {
				this.projectAgent.close(null);
				throw new EXOfflineMode(exception);
			}
			try {

				final boolean triggerUserOnOpenActions = false;
				this.projectAgent.open(false, triggerUserOnOpenActions, currentPage);
			} catch (final LoginCanceledException e) {
				// A second failure while reopening is logged and thrown as EXOfflineMode, leaving
				// the restored offline files on disk.
				logger.error("Error while reopen project in offline mode after user has cancelled login.", e); //$NON-NLS-1$
				throw new EXOfflineMode(e);
			} catch (final ServerNotAvailableException e) {
				logger.error("Error while reopen project in offline mode after user has cancelled login.", e); //$NON-NLS-1$
				throw new EXOfflineMode(e);
			} catch (final UnknownServerException e) {
				logger.error("Error while reopen project in offline mode after user has cancelled login.", e); //$NON-NLS-1$
				throw new EXOfflineMode(e);
			} catch (final EXServerException e) {
				logger.error("Error while reopen project in offline mode after user has cancelled login.", e); //$NON-NLS-1$
				throw new EXOfflineMode(e);
			} catch (final ExProjectOpenAbortWithMessage e) {
				logger.error("Error while reopen project in offline mode after user has cancelled login.", e); //$NON-NLS-1$
				throw new EXOfflineMode(e);
			}
		}
	}

	/**
	 * Builds a new proxy on each call: an offline proxy backed by this manager as data provider
	 * while the data file exists, otherwise one from the project manager for this server ID.
	 */
	@Override
	public IFrameServerProxy getAppropriateServerProxy() throws EXCorruptProjectData {
		final IFrameServerProxy serverProxy;
		if (isInOfflineMode()) {
			serverProxy = new OfflineFrameServerProxy(this.projectAgent, this);
		} else {
			serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(this.projectAgent.getServerID()).createServerProxy(this.projectAgent);
		}

		return serverProxy;
	}

	@Override
	public boolean isInOfflineMode() {
		// Offline mode is not stored as a flag; it is read from disk on every call, so it changes
		// as soon as the data file is written or removed.
		return this.dataFileManager.offlineDataFileExists();
	}

	/**
	 * Decodes the properties file as XML; a missing file, a read error or a decode error is logged
	 * and thrown as EXOfflineDataNotAvailable.
	 */
	@Override
	public OfflineProjectProperties getOfflineProjectProperties() throws EXOfflineDataNotAvailable {

		try {
			final InputStream inputStream = new FileInputStream(this.offlineProjectPropertiesFile);
			try {
				final OfflineProjectProperties offlineProjectProperties = (OfflineProjectProperties) XMLCoDecForData.decodeIntoObject(inputStream,
						DTOfflineProjectProperties.getInstance());

				return offlineProjectProperties;
			} finally {
				// The stream is closed in finally, so a decode error doesn't leave the file open.
				inputStream.close();
			}
		} catch (final Exception e) {
			logger.error("Cannot get offline project properties.", e); //$NON-NLS-1$
			throw new EXOfflineDataNotAvailable(e);
		}
	}

	/**
	 * Overwrites the properties file as indented UTF-8 XML under the offlineprojectproperties tag;
	 * FileOutputStream throws FileNotFoundException if the offlinedata folder does not exist.
	 */
	private void setOfflineProjectProperties(final OfflineProjectProperties offlineProjectProperties) throws EXXMLEncodingFailed, FileNotFoundException {
		final OutputStream outputStream = new FileOutputStream(this.offlineProjectPropertiesFile);
		try {
			XMLCoDecForData.encodeIntoOutputStream(outputStream, offlineProjectProperties, DTOfflineProjectProperties.getInstance(),
					OFFLINE_PROJECT_PROPERTIES_XML_TAG, null, "UTF-8", XMLFormatMode.WITH_INDENTION); //$NON-NLS-1$
		} finally {
			// A failure to close is only logged, so an encode error from the try block is not
			// replaced by it.
			try {
				outputStream.close();
			} catch (final IOException e) {
				logger.error("Cannot close offline project properties file.", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Reads the container through the data file manager and turns any failure into
	 * EXOfflineDataNotAvailable after logging it.
	 */
	@Override
	public OfflineDataContainer getOfflineData() throws EXOfflineDataNotAvailable {

		try {
			return this.dataFileManager.readData();
		} catch (final Exception e) {
			logger.error("Cannot get offline data.", e); //$NON-NLS-1$
			throw new EXOfflineDataNotAvailable(e);
		}
	}

	/**
	 * The task total is the number of files, and each file's name is shown with the count done
	 * before its download: 3 files report 0, 1 and 2, then end. An empty collection starts a task
	 * of 0 and ends it at once.
	 */
	private static void fillFileCacheForOfflineMode(final IFrameProjectAgent projectAgent, final Collection<FileID> filesToBeDownloaded,
			final IProgressDisplay progressDisplay) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException,
			ExPrematureEndOfTransfer {

		final IFilesManager filesForDataTypesManager = projectAgent.getFilesManager();

		progressDisplay.beginQuantifiedTask(Messages.getString("OfflineModeManager.PrepareOfflineMode.Files.Message"), filesToBeDownloaded.size(), true); //$NON-NLS-1$

		int workSinceBeginning = 0;
		for (final FileID fileID : filesToBeDownloaded) {
			final FileMetaInformationItem metaInformation = filesForDataTypesManager.getFileMetaInformation(fileID);
			progressDisplay.reportQuantifiedProgress(workSinceBeginning, metaInformation.getOriginalFileName());

			// A download failure propagates at once, and the remaining files are not downloaded.
			filesForDataTypesManager.downloadFileIntoCache(fileID);

			workSinceBeginning++;
		}
		progressDisplay.endTask();
	}

}
