/*
 * Provides the project-manager server proxy without remote calls: project lists come from the
 * locally configured project agents, and a project is obtained by reading a project data file the
 * user picks. getAvailableProjectsFromServer or reloadProject opens that file and parks the open
 * ProjectFileAccess in userSelectedProjectFile under its project UID. getProjectFromServer then
 * uses that parked file to create, import and commit the project, and disposes and clears it.
 * construct must run first, because serverID, the function license manager and the name validators
 * rely on the fields it sets. Most other server operations are empty or return fixed values such
 * as empty lock lists, null snapshots or true for admin checks.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.datainterchange.FrameImportExportManager;
import com.velrevia.cockpit.frame.client.project.datainterchange.ImportFailedException;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileFormatVersionIncompatibleException;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class ProjectManagerServerProxy implements IProjectManagerServerProxy {

	private static final ILogger logger = Logger.getLogger(ProjectManagerServerProxy.class);

	/**
	 * Key in the project's local settings under which getUserFile stores the path of the last file
	 * picked in the chooser, so the next dialog can start in that file's folder.
	 */
	private static final String KEY_LAST_LOAD_FILE = "lastLoadFile"; //$NON-NLS-1$

	/**
	 * Pending project file: the project UID paired with its open file access. The two file-reading
	 * paths set it, and getProjectFromServer consumes it. An earlier access is disposed before the
	 * field is replaced, so only the latest one stays open.
	 */
	private Tuple<String, ProjectFileAccess> userSelectedProjectFile = null;

	/**
	 * Set by construct and passed to every project name validator built for server-side naming.
	 */
	private ServerConnection serverConnection;
	/**
	 * Passed to ProjectMgr when getProjectFromServer creates a project, so the new agent is bound
	 * to this proxy's server.
	 */
	private String serverID;
	private IClientFunctionLicenseManager licenseManager;
	/**
	 * Maps short keys for the reload and commit actions to localized texts. Lookups with any other
	 * key give null.
	 */
	private static final HashMap<String, String> VERSION_DEPENDEND_DESCRIPTIONS = new HashMap<>();
	static {
		VERSION_DEPENDEND_DESCRIPTIONS.put("reload", Messages.getString("ReloadProjectAction.Label")); //$NON-NLS-1$ //$NON-NLS-2$
		VERSION_DEPENDEND_DESCRIPTIONS.put("reloadtooltip", Messages.getString("ReloadProjectAction.ToolTip")); //$NON-NLS-1$ //$NON-NLS-2$
		VERSION_DEPENDEND_DESCRIPTIONS.put("reloaddesc", Messages.getString("ReloadProjectAction.Description")); //$NON-NLS-1$ //$NON-NLS-2$
		VERSION_DEPENDEND_DESCRIPTIONS.put("reloadfailed", Messages.getString("ReloadProjectAction.Failed")); //$NON-NLS-1$ //$NON-NLS-2$
		VERSION_DEPENDEND_DESCRIPTIONS.put("commitlabel", Messages.getString("CommitAction.Label")); //$NON-NLS-1$ //$NON-NLS-2$
		VERSION_DEPENDEND_DESCRIPTIONS.put("committooltip", Messages.getString("CommitAction.ToolTip")); //$NON-NLS-1$ //$NON-NLS-2$
		VERSION_DEPENDEND_DESCRIPTIONS.put("commitdesc", Messages.getString("CommitAction.Description")); //$NON-NLS-1$ //$NON-NLS-2$
		VERSION_DEPENDEND_DESCRIPTIONS.put("commitfailed", Messages.getString("CommitAction.Failed")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Must be called before getProjectFromServer, getFunctionLicenseManager or the server name
	 * validators. Until then serverID and licenseManager are null, and each call replaces the
	 * function license manager with a new instance.
	 */
	public void construct(ServerConnection newServerConnection) {
		this.serverConnection = newServerConnection;
		this.serverID = newServerConnection.getServerID();
		this.licenseManager = new ClientFunctionLicenseManager();
	}

	/**
	 * Only writes the project's metadata to an export file under projectRoot. IO and resource
	 * failures are logged and swallowed, so the caller sees a normal return even if nothing was
	 * written.
	 */
	public void createProjectOnServer(EOProject newProject, File projectRoot) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		try {
			File saveFile = FrameServerProxy.getExportFile(projectRoot, newProject.getProjectUID());
			FrameImportExportManager.saveProjectMetadataAsExportFile(newProject, saveFile);
		} catch (IOException e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}
	}

	/**
	 * Snapshots are not produced: always null.
	 */
	public EOProject createProjectSnapshotOnServer(EOProject originalProjectEO) throws EXServerException, UnknownServerException,
			LoginCanceledException, ServerNotAvailableException {
		return null;
	}

	/**
	 * Both product license getters return the same shared local default instance.
	 */
	public IClientProductLicenseManager getProductLicenseManager() {
		return LocalClientProductLicenseManager.getDefault();
	}

	public ILocalClientProductLicenseManager getLocalProductLicenseManager() {
		return LocalClientProductLicenseManager.getDefault();
	}

	public IClientFunctionLicenseManager getFunctionLicenseManager() {
		return licenseManager;
	}

	/**
	 * Deletion has no effect here.
	 */
	public void deleteProjectOnServer(String projectUID) throws EXServerException, UnknownServerException, LoginCanceledException,
			ServerNotAvailableException {
	}

	public EOProject createProjectToPublishOnServer(EOProject originalProjectEO, String uidToSet, String projectNameProposal,
			Collection<EOPermission> permissions) throws EXServerException, UnknownServerException, LoginCanceledException,
			ServerNotAvailableException {
		return null;
	}

	/**
	 * Returns one EOProject per configured project agent, in the agents' order. A loaded project
	 * is encoded as it is. For an agent with no loaded project, a minimal EOProject carries the
	 * agent's UID and one name attribute. Example: three agents with the second not loaded give an
	 * array of length 3 whose element 1 is such a minimal project.
	 */
	public EOProject[] getAllProjectsOfServer() throws ServerNotAvailableException, EXServerException,
			LoginCanceledException, UnknownServerException {

		ProjectAgent[] projectAgents = ProjectMgr.getProjectMgr().getConfiguredProjects();
		EOProject[] projects = new EOProject[projectAgents.length];

		for (int i = 0; i < projectAgents.length; i++) {
			ProjectAgent pa = projectAgents[i];
			Project project = pa.getProjectMetaDataManager().getProject();
			EOProject eoProject = null;
			if (project != null) {
				eoProject = project.createEncodableObject();
			} else {
				eoProject = new EOProject();
				// The agent UID serves as both the project UID and the object UID of the minimal
				// project.
				eoProject.setProjectUID(pa.getUID());
				eoProject.setUID(pa.getUID());
				EOAttribute nameAttribute = new EOAttribute();
				// The name attribute type is identified by the name attribute UID from the
				// provider together with the type name "name".
				EOAttributeTypeID eoAttrTypeID = new EOAttributeTypeID(ProjectAttributeTypeProvider.ATTRID_NAME.getUID(), "name");
				nameAttribute.setAttributeTypeID(eoAttrTypeID);
				nameAttribute.setValueAsEO(new EOString(pa.getProjectName()));
				eoProject.addAttribute(nameAttribute);
			}

			projects[i] = eoProject;
		}

		return projects;
	}

	public Collection<EOLock> getAllLocksOnServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
		// No locks exist here, so both lock queries return an empty immutable list.
		return Collections.emptyList();
	}

	public Collection<EOLock> getAllLocksOfProject(EOString projectUID) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException, UnknownServerException {
		return Collections.emptyList();
	}

	/**
	 * Nothing to remove, since no locks are ever reported.
	 */
	public void removeLocks(Collection<EOLock> locks) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
	}

	/**
	 * Replaces a project with the contents of a project file. When askUser is set, a warning is
	 * shown, the user picks a file, and the file is rejected unless its UID matches the current
	 * project's UID, ignoring case. When askUser is not set, the reload runs only if a parked file
	 * belongs to this project's UID. In every other case the method returns without changing
	 * anything.
	 */
	public void reloadProject(final IFrameProjectAgent projectAgent, boolean askUser, IWorkbenchPage currentPage,
			final boolean triggerUseOnOpenActions) throws Exception {

		// The shell is null when no workbench page is given, and the dialogs below receive that
		// null parent.
		Shell parentShell = (currentPage == null) ? null : currentPage.getWorkbenchWindow().getShell();

		boolean reloadProject = true;
		ProjectFileAccess userSelectedFileForReload = null;
		if (askUser) {
			MessageBox mbInfo = new MessageBox(parentShell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
			mbInfo.setMessage(Messages.getString("ProjectManagerServerProxy.ReloadProjectAction.UserHint"));
			mbInfo.setText(Messages.getString("ProjectManagerServerProxy.ReloadProjectAction.UserHint.Label"));
			// Cancelling the warning sets reloadProject to false, so no reload happens.
			if (mbInfo.open() == SWT.OK) {
				File userSelectedFile = getUserFile(projectAgent, true, parentShell);

				if (userSelectedFile != null) {
					try {
						userSelectedFileForReload = new ProjectFileAccess(userSelectedFile, 2, parentShell);

						EOProject current_project = projectAgent.getProjectMetaDataManager().getProject().createEncodableObject();
						EOProject project_toload = userSelectedFileForReload.getProjectMetaData();

						// A file that holds a different project must not replace this one, so a
						// conflict message is shown and the reload is abandoned.
						if (!current_project.getUID().equalsIgnoreCase(project_toload.getUID())) {
							MessageBox mb = new MessageBox(parentShell, SWT.CANCEL);
							mb.setMessage(Messages.getString("FrameServerProxy.ProjectUID_conflict"));
							mb.setText(ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectAgent.getServerID())
									.getVersionDependendDescription("reload"));
							mb.open();

							// The rejected file access is closed here because nothing else will
							// take ownership of it.
							userSelectedFileForReload.dispose();
							reloadProject = false;
						}
					} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
						logger.error("Can not reload project.", pfaE);
						if (userSelectedFileForReload != null)
							userSelectedFileForReload.dispose();

						reloadProject = false;
					}
				}
			} else {
				reloadProject = false;
			}
		} else {
			// Reuses the file parked by an earlier selection, but only when it was chosen for this
			// same project UID.
			if (userSelectedProjectFile != null && userSelectedProjectFile.getT1().equals(projectAgent.getProjectUID()))
				userSelectedFileForReload = userSelectedProjectFile.getT2();
		}

		if (reloadProject && userSelectedFileForReload != null) {
			// The UID is read before the client copy is deleted, because the new agent is later
			// looked up by this same UID.
			String projectUID = projectAgent.getProjectUID();
			ProjectMgr.getProjectMgr().deleteProjectOnClient(projectAgent, false, parentShell);

			// The metadata is read from the chosen file before the pending field is replaced and
			// handed to getProjectFromServer.
			EOProject project_toload = userSelectedFileForReload.getProjectMetaData();

			// Disposes the old pending access unless it is the very object being reloaded, as on
			// the non-ask path. Closing that object would break the load that follows.
			if (userSelectedProjectFile != null && userSelectedProjectFile.getT2() != userSelectedFileForReload)
				userSelectedProjectFile.getT2().dispose();
			// Parked so the UID check and file lookup in getProjectFromServer find it. That call
			// disposes and clears it afterwards.
			userSelectedProjectFile = new Tuple<>(projectUID, userSelectedFileForReload);
			getProjectFromServer(project_toload, currentPage, triggerUseOnOpenActions);

			// A fresh lookup is needed because the agent passed in was deleted and the project was
			// created again.
			IFrameProjectAgent projectAgentOfReloadedProject = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			PropertyChanges<IFrameProjectAgent> changes = new PropertyChanges<>(null, projectAgentOfReloadedProject, null);
			// Tells listeners on the new agent that its whole model was refreshed after the
			// reload.
			projectAgentOfReloadedProject.getPropertyChangesProviderManager().modelRefreshed(changes, IFrameProjectAgent.class);
		}

	}

	/**
	 * Opens a file chooser filtered to the project data extension. It starts at the last picked
	 * file when that file's parent folder exists and, for loading, the file itself still exists.
	 * Otherwise a default chooser is used. A picked file is remembered in the local settings, and
	 * null comes back when the dialog returns none.
	 */
	private File getUserFile(IFrameProjectAgent projectAgent, boolean forLoad, Shell shell) {

		FileChooserDialog dialog = null;

		String[] fileExtensions = new String[] { "*." + FramePlugin.getFileExtensionForProjectData() }; //$NON-NLS-1$
		IVelreviaMemento ls = projectAgent.getFrameLocalSettings();
		String lastFileName = ls.getString(KEY_LAST_LOAD_FILE);
		if (lastFileName != null) {
			File lastFile = new File(lastFileName);
			if (lastFile.getParentFile() != null && lastFile.getParentFile().exists() && (!forLoad || lastFile.exists())) {
				dialog = new FileChooserDialog(fileExtensions, lastFile.getParentFile(), true, shell);
				dialog.setStartFileName(lastFile.getName());
			}
		}
		if (dialog == null)
			dialog = new FileChooserDialog(fileExtensions, shell);

		File userFile;
		if (forLoad) {
			userFile = dialog.openForLoad();
		} else {
			userFile = dialog.openForSave();
		}

		if (userFile != null) {
			ls.putString(KEY_LAST_LOAD_FILE, userFile.toString());
		}

		return userFile;
	}

	/**
	 * Dump and restore do no work: the restore methods report success and the dump methods return
	 * at once, while mayDumpAndRestoreProjects reports false.
	 */
	public boolean restoreProject(EOProject project, File dumpFile, Shell shell) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException, UnknownServerException {
		return true;
	}

	public void dumpProject(EOProject eoProject, File dumpFile, Shell shell, int timeOutInSeconds) throws ServerNotAvailableException,
			LoginCanceledException, EXServerException, UnknownServerException {
	}

	public boolean restoreServer(File dumpFile, Shell shell) throws ServerNotAvailableException, LoginCanceledException, EXServerException,
			UnknownServerException {
		return true;
	}

	public void dumpServer(File dumpFile, Collection<? extends String> projectUIDBlackList, Shell shell) throws ServerNotAvailableException,
			LoginCanceledException, EXServerException, UnknownServerException {
	}

	/**
	 * Always describes the single dummy user, whatever forceLogin says.
	 */
	public EOUserAndGroupAndPermissions getUserData(boolean forceLogin) {
		EOUserAndGroupAndPermissions ugp = new EOUserAndGroupAndPermissions();
		ugp.setUser(DummyUser.getSingleUser());
		return ugp;
	}

	/**
	 * Every caller is treated as admin.
	 */
	public boolean isAdminUser(boolean forceLogin) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		return true;
	}

	@Override
	public boolean mayChangeUserName() {
		return true;
	}

	@Override
	public void setUserName(String newName) {
		// The assertion only runs with assertions enabled. Otherwise the name is passed on
		// unchecked.
		assert newName != null;
		DummyUser.getSingleUser().setUserName(newName);
	}

	public boolean offersProjectsForDownload() {
		return true;
	}

	public boolean mayDumpAndRestoreProjects() {
		return false;
	}

	public String getServerName() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Login has nothing to do, so it returns immediately.
	 */
	public void login(String username, String password) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
	}

	/**
	 * Gives a localized expiry message when no product licenses exist, and null otherwise.
	 */
	public String getServerAvailabilityState() {
		if (LocalClientProductLicenseManager.getDefault().getProductLicenses().isEmpty()){
			return Messages.getString("ProjectManagerServerProxy.license_expired"); //$NON-NLS-1$
		} else {
			return null;
		}
	}

	/**
	 * @return All the projects available from the server. In our case it is only one project; the project which the user has specified in the project file.
	 */
	public EOProject[] getAvailableProjectsFromServer(Shell parentShell) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		// Same as the two-argument form with no preset file, so the user is asked to pick one.
		return getAvailableProjectsFromServer(parentShell, null);
	}

	/**
	 * @param p_userFile
	 *            The file to use as project data.
	 */
	public EOProject[] getAvailableProjectsFromServer(Shell parentShell, File p_userFile) {
		// ask user for location of project backup file
		File userFile = null;
		// Without a preset file the user picks one. A cancelled dialog leaves userFile null and
		// the method returns null.
		if (p_userFile == null) {
			String[] fileExtensions = new String[] { "*." + FramePlugin.getFileExtensionForProjectData() }; //$NON-NLS-1$
			FileChooserDialog dialog = new FileChooserDialog(fileExtensions, parentShell);
			userFile = dialog.openForLoad();
		} else {
			userFile = p_userFile;
		}
		if (userFile != null) {
			try {
				// On success this access stays open and is owned by userSelectedProjectFile until
				// getProjectFromServer or a later selection disposes it.
				ProjectFileAccess projectFileAccess = new ProjectFileAccess(userFile, 2, parentShell);
				EOProject eoProject = projectFileAccess.getProjectMetaData();
				// A file without project metadata yields null and its access is closed right away.
				if (eoProject == null) {
					projectFileAccess.dispose();
					return null;
				} else {
					// Only one pending file is kept, so the earlier access is closed before being
					// replaced.
					if (userSelectedProjectFile != null)
						userSelectedProjectFile.getT2().dispose();
					userSelectedProjectFile = new Tuple<>(eoProject.getProjectUID(), projectFileAccess);
					return new EOProject[] { eoProject };
				}
			} catch (SecurityException e) {
				logger.error("could not get projects from server", e); //$NON-NLS-1$
				String title = Messages.getString("ProjectManagerServerProxy.security_exception");

				String msg = Messages.getString("ProjectManagerServerProxy.could_not_read_file") + userFile.getAbsolutePath() + Messages.getString("ProjectManagerServerProxy.reason") + e.getLocalizedMessage(); //$NON-NLS-1$

				MessageDialog.openError(parentShell, title, msg);
				return null;
			} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
				logger.error("could not get projects from server", pfaE); //$NON-NLS-1$

				String title = ""; //$NON-NLS-1$
				String msg = ""; //$NON-NLS-1$
				// FileNotFoundException is tested before IOException because it is a subclass and
				// would otherwise get the generic read-error text. Any other cause is reported as
				// invalid file data.
				if (pfaE.getCause() instanceof FileNotFoundException) {
					title = Messages.getString("ProjectManagerServerProxy.file_not_found");
					msg = Messages.getString("ProjectManagerServerProxy.file") + userFile.getAbsolutePath() + Messages.getString("ProjectManagerServerProxy.not_found"); //$NON-NLS-1$
				} else if (pfaE.getCause() instanceof IOException) {
					title = Messages.getString("ProjectManagerServerProxy.error");

					msg = Messages.getString("ProjectManagerServerProxy.could_not_read_file") + userFile.getAbsolutePath() + Messages.getString("ProjectManagerServerProxy.reason") + pfaE.getCause().getLocalizedMessage(); //$NON-NLS-1$
				} else {
					title = Messages.getString("ProjectManagerServerProxy.invalid_file");
					msg = Messages.getString("ProjectManagerServerProxy.the_file") + userFile.getAbsolutePath() + Messages.getString("ProjectManagerServerProxy.does_not_contain_valid_data"); //$NON-NLS-1$
				}

				MessageDialog.openError(parentShell, title, msg);
				return null;
			} catch (ProjectFileFormatVersionIncompatibleException pffviE) {
				logger.error("could not get projects from server", pffviE); //$NON-NLS-1$
				String title = Messages.getString("ProjectManagerServerProxy.file_format_incompatible");
				String msg = Messages.getString("ProjectManagerServerProxy.file") + userFile.getAbsolutePath() +
					Messages.getString("ProjectManagerServerProxy.hasIncompatibleVersion");

				MessageDialog.openError(parentShell, title, msg);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Requires a file parked for this project's UID by an earlier selection or reload. It creates
	 * a new project agent using the project's UID, name and language plus this proxy's serverID,
	 * imports the file's data and commits it. The finally block always disposes and clears the
	 * parked file, so each parked file serves exactly one load. On an IO, import or open-abort
	 * failure the partly created project is deleted and the exception is rethrown.
	 */
	public void getProjectFromServer(EOProject project, IWorkbenchPage currentPage, boolean triggerUserOnOpenActions) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException, IOException, ExPrematureEndOfTransfer, ImportFailedException, ExProjectOpenAbortWithMessage {

		Shell shell = (currentPage == null) ? null : currentPage.getWorkbenchWindow().getShell();
		IFrameProjectAgent projectAgent = null;
		try {
			// The UID check only runs with assertions enabled.
			assert userSelectedProjectFile.getT1().equals(project.getProjectUID()) : "The appropriate project has been selected which can be loaded, now.";
			ProjectFileAccess projectFileAccess = userSelectedProjectFile.getT2();

			// On-open actions are held back during creation. They run after import and commit, and
			// only if requested, so they see the loaded data.
			boolean triggerUserOnOpenActionsOnOpen = false;
			projectAgent = ProjectMgr.getProjectMgr().createNewProject(project.getUID(), Project.getProjectName(project), Project.getLanguage(project), serverID,
					1, triggerUserOnOpenActionsOnOpen, currentPage);

			// A null agent skips import and commit, but the parked file is still disposed in
			// finally.
			if (projectAgent != null) {
				projectAgent.getFrameDataImporter().loadProjectFromACP(projectFileAccess, shell);
				projectAgent.commitProject(Messages.getString("ProjectManagerServerProxy.project_created"), false, true, shell);

				if (triggerUserOnOpenActions) {
					projectAgent.triggerUserOnOpenActions(currentPage);
				}
			}
		} catch (IOException e) {
			logger.error("Error while loading/committing project", e);
			deleteProjectIfCreated(projectAgent, currentPage);
			throw e;
		} catch (ImportFailedException e) {
			logger.error("Error while loading/committing project", e);
			deleteProjectIfCreated(projectAgent, currentPage);
			throw e;
		} catch (ExProjectOpenAbortWithMessage e) {
			logger.error("Error while loading/committing project", e);
			deleteProjectIfCreated(projectAgent, currentPage);
			throw e;
		} finally {
			userSelectedProjectFile.getT2().dispose();
			userSelectedProjectFile = null;
		}
	}

	/**
	 * Removes a project whose creation began. A null agent means nothing was created, so nothing
	 * is deleted.
	 */
	private static void deleteProjectIfCreated(IFrameProjectAgent projectAgent, IWorkbenchPage currentPage) {
		if (projectAgent != null) {
			ProjectMgr.getProjectMgr().deleteProjectOnServer(projectAgent, currentPage);
		}
	}

	public String getGetProjectFromServerLabel() {
		return Messages.getString("NewProjectAction.Project_from_server..._3"); //$NON-NLS-1$
	}

	public String getGetProjectFromServerDescription() {
		return Messages.getString("NewProjectAction.Gets_an_existing_project_from_the_selected_server_4"); //$NON-NLS-1$
	}

	/**
	 * Always an empty list; no permissions are evaluated.
	 */
	public EOList<EOProject> getProjectsWithPermissionForOperation(String operation, String operation2) throws EXServerException, UnknownServerException, LoginCanceledException,
			ServerNotAvailableException {
		return new EOList<>();
	}

	public IInputValidator getProjectNameValidatorForCreatingNewProjectOnServer() {
		return new ProjectNameValidator(serverConnection);
	}

	public IInputValidator getProjectNameValidatorForGettingProjectFromServer() {
		return new ProjectNameValidator(serverConnection);
	}

	public IInputValidator getProjectNameValidator(IProjectAgent projectAgent) {
		return new ProjectNameValidator(projectAgent);
	}

	/**
	 * Subscriptions are ignored; no notifications are delivered from here.
	 */
	public void subscribeListenerOnServer(INotificationBusListener listener, String notificationtype)
			throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
	}

	public boolean arePermissionsNeeded() {
		return false;
	}

	/**
	 * Only one project is allowed per server.
	 */
	public int getNumberOfMaxProjectsOnServer() {
		return 1;
	}

	/**
	 * Generic requests are not handled and always yield null.
	 */
	public EOServerResponse sendRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam) throws ServerNotAvailableException,
			LoginCanceledException, EXServerException, UnknownServerException {
		return null;
	}

	public String getUserRealmRepositoryType() {
		return "Single-User"; //$NON-NLS-1$
	}

	public boolean shallEditorsSupportViewMode() {
		return false;
	}

	public boolean canReaderCreateProjectsOnThisServer() {
		return true;
	}

	public boolean serverKeepsCopy() {
		return false;
	}

	public boolean mayCommitDiscardWithoutLocalChanges() {
		return true;
	}

	/**
	 * Each call builds a new frame server proxy bound to the given agent; no instance is shared.
	 */
	public IFrameServerProxy createServerProxy(IFrameProjectAgent projectAgent) {
		FrameServerProxy frameServerProxy = new FrameServerProxy();
		frameServerProxy.construct(projectAgent);
		return frameServerProxy;
	}

	public boolean isServerAlwaysConnected() {
		return true;
	}

	/**
	 * Forced login does nothing, consistent with the empty login method.
	 */
	public void forceLogin() throws ServerNotAvailableException, EXServerException, LoginCanceledException {
	}

	/**
	 * Returns null for any key not put into the map in the static initializer.
	 */
	@Override
	public String getVersionDependendDescription(String descriptionyKey) {
		return VERSION_DEPENDEND_DESCRIPTIONS.get(descriptionyKey);
	}

}
