/*
 * Client-side proxy through which the application works with projects, locks, users, licenses and
 * dumps on one remote server. Nearly every server call wraps a group, a sub-ID and an encodable
 * parameter in a client request and sends it through the shared service facade, keyed by the
 * stored server ID. construct must run first: it sets the connection and server ID that the
 * requests use, picks the offline function license manager and registers the proxy for server
 * status events. The active license manager is swapped between a fresh online instance after a
 * login and the shared offline instance on logoff or on certain send failures. Dump and restore
 * methods pair a request for a transfer ID with a file download or upload, and all of them route
 * failures into one logging and dialog helper.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.MigrationManager;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.migrators.special.UserAndGroupRenamer;
import com.velrevia.cockpit.frame.client.project.migration.migrators.special.UserGroupDataMigrationMap;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORestoreParameter;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.java.To;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.util.FileHelper;
import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.PSCEffectiveLicenseInfo;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.IServerStatusChangedListener;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.PSCRestoreDefaults;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.EOVersionFileContent;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Implements the project manager proxy interface and also listens for server status changes, so
 * that login and logoff events for its own connection can switch the function license manager it
 * hands out.
 */
public class ProjectManagerServerProxy implements IProjectManagerServerProxy, IServerStatusChangedListener {

	private final static ILogger logger = Logger.getLogger(ProjectManagerServerProxy.class);

	/**
	 * Shared fallback license manager, built once with its flag set to true; it is reassigned
	 * whenever the proxy drops offline, so going offline never allocates a new object.
	 */
	private final ClientFunctionLicenseManager offlineClientFunctionLicenseManager = new ClientFunctionLicenseManager(this, true);

	/**
	 * Set once by construct; login and logoff events are matched against it with equals, and
	 * dumps, validators and license info read it.
	 */
	private ServerConnection serverConnection;
	/**
	 * Copied from the connection in construct and used as the key for most facade calls;
	 * createProjectOnServer reads the ID from the connection instead.
	 */
	private String serverID;
	/**
	 * Currently active function license manager; it starts as the offline instance and is replaced
	 * by a new online instance on each successful login.
	 */
	private ClientFunctionLicenseManager licenseManager;

	/**
	 * Maps fixed keys to localized labels for the reload and commit actions;
	 * getVersionDependendDescription returns null for any key not listed here.
	 */
	private static final HashMap<String, String> VERSION_DEPENDEND_DESCRIPTIONS;

	static {
		// The messages are resolved once when the class loads and stored as plain strings, so
		// later lookups return those same texts.
		VERSION_DEPENDEND_DESCRIPTIONS = new HashMap<String, String>();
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
	 * This method must be called directly after construction of this server proxy.
	 */
	public void construct(ServerConnection newServerConnection) {
		this.serverConnection = newServerConnection;
		serverID = newServerConnection.getServerID();
		// Initialises the product license settings before any license manager is read through this
		// proxy.
		ClientProductLicenseManagerWithServerConnection.initialisePSCLicenseSettings();
		// Starts offline; only a login call or a login event for this connection installs an
		// online license manager.
		licenseManager = offlineClientFunctionLicenseManager;

		// ok, at this point we should have a server id and the server connection
		ProjectMgr.getProjectMgr().getGeneralServerProxy().addServerStatusChangedListener(this);
	}

	@Override
	public void createProjectOnServer(EOProject newProject, File projectRoot) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
		// Only the project object travels in the request; projectRoot is not used here and the
		// server response is discarded.
		EOClientRequest req = new EOClientRequest("frame.project", "frame.AddProject", newProject); //$NON-NLS-1$ //$NON-NLS-2$
		// Reads the server ID from the connection rather than from the cached field used by the
		// other requests.
		PSCServices.getServiceFacade().sendRequest(this.serverConnection.getServerID(), req);
	}

	@Override
	public void deleteProjectOnServer(String projectUID) throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException {
		// The UID is wrapped in a generic encodable value because a client request carries only
		// encodable parameters.
		EOValue projectUID_EO = new EOValue(projectUID);
		EOClientRequest req = new EOClientRequest("frame.project", "frame.DeleteProject", projectUID_EO); //$NON-NLS-1$ //$NON-NLS-2$
		PSCServices.getServiceFacade().sendRequest(serverID, req);
	}

	@Override
	public EOProject[] getAllProjectsOfServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {

		// A null parameter asks for every project on the server, with no permission filter.
		EOClientRequest req = new EOClientRequest("frame.project", //$NON-NLS-1$
				"frame.GetAllProjects", null); //$NON-NLS-1$
		EOServerResponse res = PSCServices.getServiceFacade().sendRequest(serverID, req);

		// A null response becomes ServerNotAvailableException, so callers never receive null from
		// this method.
		if (res == null) {
			throw new ServerNotAvailableException(serverID, req);
		} else {
			EncodableObjectBase responseData = res.getResponseData();
			// The payload is cast unchecked; a wrong payload type would only fail here or while
			// iterating.
			Collection<EOProject> eoProjects = (Collection<EOProject>) responseData;
			// Copies into an array sized from the collection; an empty collection yields an empty
			// array.
			EOProject[] projects = new EOProject[eoProjects.size()];
			int nr = 0;
			for (EOProject eoProject : eoProjects) {
				projects[nr++] = eoProject;
			}
			return projects;
		}
	}

	@Override
	public Collection<EOLock> getAllLocksOnServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		// A null parameter asks for every lock on the server; the payload is cast unchecked to a
		// lock collection.
		EOClientRequest request = new EOClientRequest("frame.lock", "frame.getalllocks", null);//$NON-NLS-1$ //$NON-NLS-2$
		EOServerResponse response = PSCServices.getServiceFacade().sendRequest(serverID, request);
		return (Collection<EOLock>) response.getResponseData();
	}

	@Override
	public Collection<EOLock> getAllLocksOfProject(EOString projectUID) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
		// Sending the project UID narrows the lock query to that one project.
		EOClientRequest request = new EOClientRequest("frame.lock", "frame.getalllocksofproject", projectUID);//$NON-NLS-1$ //$NON-NLS-2$
		EOServerResponse response = PSCServices.getServiceFacade().sendRequest(serverID, request);
		return (Collection<EOLock>) response.getResponseData();
	}

	@Override
	public void removeLocks(Collection<EOLock> locks) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		// All locks are wrapped in one encodable list and released in a single round trip.
		EOClientRequest request = new EOClientRequest("frame.lock", "frame.releaselock", new EOList(locks));//$NON-NLS-1$ //$NON-NLS-2$
		PSCServices.getServiceFacade().sendRequest(serverID, request);
	}

	@Override
	public void reloadProject(IFrameProjectAgent projectAgent, boolean askUser, IWorkbenchPage currentPage, boolean triggerUserOnOpenActions) throws Exception {
		// Without a page there is no shell, so the dialog and the discard step get a null parent.
		Shell parentShell = currentPage == null ? null : currentPage.getWorkbenchWindow().getShell();
		boolean reloadProject = true;
		if (askUser) {
			// Default index 1 points at the Cancel label, so pressing Enter keeps the local
			// changes.
			MessageDialog removeProjectDialog = new MessageDialog(parentShell, Messages.getString("ReloadProjectAction.Label"), //$NON-NLS-1$
					Icons.getVelreViaLogo(), //
					Messages.getString("ReloadProjectAction.Do_you_really_want_to_discard_the_local_changes__3"), //$NON-NLS-1$
					MessageDialog.QUESTION, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 1);
			// Any result other than OK, including closing the dialog, skips the reload.
			if (removeProjectDialog.open() == IDialogConstants.OK_ID) {
				reloadProject = true;
			} else {
				reloadProject = false;
			}
		}

		if (reloadProject) {
			// Discard, close and reopen run in this order, and the refresh event fires only after
			// the reopen, so listeners see the reloaded model.
			projectAgent.discardLocalModifications(parentShell);
			projectAgent.close(null);
			// On-open user actions are held back during the reopen and triggered separately at the
			// end, after the refresh event, and only if the caller asked for them.
			boolean triggerUserOnOpenActions_internal = false;
			projectAgent.open(true, triggerUserOnOpenActions_internal, currentPage);
			// The change event carries the agent as its only non-null value and is fired as a
			// model refresh for the agent type.
			PropertyChanges<IFrameProjectAgent> changes = new PropertyChanges<IFrameProjectAgent>(null, projectAgent, null);
			projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IFrameProjectAgent.class);

			if (triggerUserOnOpenActions) {
				projectAgent.triggerUserOnOpenActions(currentPage);
			}
		}
	}

	@Override
	public boolean arePermissionsNeeded() {
		return true;
	}

	@Override
	public EOProject createProjectSnapshotOnServer(EOProject originalProjectEO) throws EXServerException, UnknownServerException, LoginCanceledException,
			ServerNotAvailableException {
		// Supplies the current timestamp, formatted with seconds in the original project's
		// language, that becomes part of the snapshot name.
		PresentationContext presentationContext = PresentationContext.getVirtualMachineUserLocaleForNow();

		// The copy keeps the original's data but gets a newly generated UID, so it is distinct
		// from the original.
		EOProject newProjectEO = new EOProject(originalProjectEO);
		newProjectEO.setProjectUID(UUIDGenerator.getUniqueID());

		// createISODateAndTime only for filename-timestamps
		String now = presentationContext.getISODateAndTimeWithSecondsForNowAsString(new Locale(Project.getLanguage(originalProjectEO)));

		// Name becomes original name, then the localized snapshot word and a space, then the
		// timestamp; a project named Plan turns into Plan followed directly by that suffix.
		newProjectEO.addAttribute(getNameAttribute(originalProjectEO, getInfixSnapshot() + now));

		/*
		 * This array contains the projectEO belonging to the old (local) project and parameter[1] belonging to the newly created (remote) project
		 */
		EOList<EOProject> projectList = new EOList<EOProject>(2);
		projectList.add(0, originalProjectEO);
		projectList.add(1, newProjectEO);

		EOClientRequest req = new EOClientRequest("frame.project", "frame.CreateSnapshot", projectList); //$NON-NLS-1$ //$NON-NLS-2$
		// The server response is ignored; the locally built copy is returned, so callers see
		// exactly the UID and name chosen here.
		PSCServices.getServiceFacade().sendRequest(serverID, req);

		return newProjectEO;
	}

	@Override
	public EOProject createProjectToPublishOnServer(EOProject originalProjectEO, String projectUIDofNewProject, String projectNameProposal,
			Collection<EOPermission> permissionsToAdd) throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException {
		PresentationContext presentationContext = PresentationContext.getVirtualMachineUserLocaleForNow();

		EOProject newProjectEO = new EOProject(originalProjectEO);
		// Unlike a snapshot, the caller supplies the UID of the new project.
		newProjectEO.setProjectUID(projectUIDofNewProject);

		String originalProjectName = getProjectName(originalProjectEO);
		String newProjectName;

		// If the proposal already ends in a snapshot or publish suffix, it is dropped and a fresh
		// publish suffix is appended to the original name; otherwise the proposal is used
		// unchanged.
		if (hasAppendix(projectNameProposal, originalProjectEO, presentationContext)) {
			String appendix = createAppendix(originalProjectEO, presentationContext);
			newProjectName = originalProjectName + appendix;
		} else {
			newProjectName = projectNameProposal;
		}

		newProjectEO.addAttribute(getProjectNameAttribute(newProjectName));

		/*
		 * This array contains the projectEO belonging to the old (local) project and parameter[1] belonging to the newly created (remote) project
		 */
		EOList<EOProject> projectList = new EOList<EOProject>(2);
		projectList.add(0, originalProjectEO);
		projectList.add(1, newProjectEO);

		// Reuses the snapshot request with the same two-element layout, source first and new
		// project second.
		EOClientRequest req = new EOClientRequest("frame.project", "frame.CreateSnapshot", projectList); //$NON-NLS-1$ //$NON-NLS-2$
		PSCServices.getServiceFacade().sendRequest(serverID, req);

		// Permissions are updated only after the copy request returns; if that request throws, the
		// exception propagates and no permissions are changed.
		PSCClientServiceFacade.getFacade().updatePermissions(permissionsToAdd, null, serverID);

		return newProjectEO;
	}

	/**
	 * Builds the localized publish word, a space and the current timestamp; hasAppendix also calls
	 * it just to learn how long a suffix is.
	 */
	private static String createAppendix(EOProject originalProjectEO, PresentationContext presentationContext) {
		String now = presentationContext.getISODateAndTimeWithSecondsForNowAsString(new Locale(Project.getLanguage(originalProjectEO)));
		String infix = getInfixPublish();
		String appendix = infix + now;
		return appendix;
	}

	private static String getInfixSnapshot() {
		// The trailing space separates the localized word from the timestamp.
		return Messages.getString("ProjectManagerServerProxy.snapshot") + " ";
	}

	private static String getInfixPublish() {
		return Messages.getString("ProjectManagerServerProxy.status") + " ";
	}

	/**
	 * Heuristic only: the suffix length comes from a freshly built publish suffix, and the name's
	 * last that-many characters are tested for either infix followed by a timestamp layout.
	 */
	private static boolean hasAppendix(String originalProjectName, EOProject originalProjectEO, PresentationContext presentationContext) {
		// Heuristic: check for appendix of publish and snapshot

		String appendix = createAppendix(originalProjectEO, presentationContext);

		boolean hasAppendix;
		// Strictly longer is required, so a name that is no more than the suffix counts as having
		// none.
		if (originalProjectName.length() > appendix.length()) {
			// For example, if the built suffix is 26 characters, a 30-character name is tested
			// from index 4 onwards.
			String appendixCandidate = originalProjectName.substring(originalProjectName.length() - appendix.length());

			String infixSnapshot = getInfixSnapshot();
			String infixPublish = getInfixPublish();
			String time;
			if (appendixCandidate.startsWith(infixSnapshot)) {
				time = appendixCandidate.substring(infixSnapshot.length());
			} else if (appendixCandidate.startsWith(infixPublish)) {
				time = appendixCandidate.substring(infixPublish.length());
			} else {
				time = null;
			}

			if (time != null) {
				// Only separator positions are checked, '-' at 4 and 7, a space at 10 and ':' at
				// 13 and 16, the layout of a yyyy-MM-dd HH:mm:ss stamp; digits are not verified.
				if (time.charAt(4) == '-' && time.charAt(7) == '-' && time.charAt(10) == ' ' && time.charAt(13) == ':' && time.charAt(16) == ':') {
					hasAppendix = true;
				} else {
					hasAppendix = false;
				}
			} else {
				hasAppendix = false;
			}
		} else {
			hasAppendix = false;
		}
		return hasAppendix;
	}

	/**
	 * Appends the suffix to the project's current name and wraps the result as a name attribute.
	 */
	private static EOAttribute getNameAttribute(EOProject project, String appendix) {
		String projectName = getProjectName(project);
		String newProjectName = projectName + appendix;
		return getProjectNameAttribute(newProjectName);
	}

	/**
	 * Builds a standalone name attribute whose type ID pairs the name attribute UID with the
	 * literal name.
	 */
	private static EOAttribute getProjectNameAttribute(String newProjectName) {
		EOString newValue = new EOString(newProjectName);
		EOAttribute newAttribute = new EOAttribute();
		newAttribute.setAttributeTypeID(new EOAttributeTypeID(ProjectAttributeTypeProvider.ATTRID_NAME.getUID(), "name")); //$NON-NLS-1$
		newAttribute.setValueAsEO(newValue);
		return newAttribute;
	}

	/**
	 * Key under which older project data stored the name; read only as a fallback in
	 * getProjectName.
	 */
	static private final String ATTR_TAG_PROJECT_NAME = "projectname";

	private static String getProjectName(EOProject project) {
		String projectName = null;
		// The loop does not stop at a match, so when several name attributes exist the last one
		// wins.
		for (EOAttribute attribute : project.getAttributes()) {
			if (attribute.getAttributeTypeUID().getEOAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_NAME.getUID())) {
				projectName = ((EOString) attribute.getValueAsEO()).getString();
			}
		}
		// Falls back to the older attribute storage, then to a fixed placeholder with a warning,
		// so the method never returns null.
		if (projectName == null) {
			projectName = project.getOldAttributeValue(ATTR_TAG_PROJECT_NAME);
		}
		if (projectName == null) {
			logger.warn("Couldn't determine project name."); //$NON-NLS-1$
			projectName = "unknown name"; //$NON-NLS-1$
		}
		return projectName;
	}

	@Override
	public EOUserAndGroupAndPermissions getUserData(boolean forceLogin) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		// forceLogin() below calls this with true and discards the data, using it only to trigger
		// a login.
		return PSCServices.getServiceFacade().getUserData(serverID, forceLogin);
	}

	@Override
	public boolean isAdminUser(boolean forceLogin) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		return PSCServices.getServiceFacade().isAdminUser(serverID, forceLogin);
	}

	@Override
	public boolean mayChangeUserName() {
		// The server decides user names, so renaming is reported as unavailable and setUserName
		// does nothing.
		return false;
	}

	@Override
	public void setUserName(String newName) {
		// at the server, user name can not be changed
	}

	@Override
	public boolean offersProjectsForDownload() {
		return true;
	}

	@Override
	public boolean mayDumpAndRestoreProjects() {
		return true;
	}

	@Override
	public String getServerName() {
		return PSCServices.getServiceFacade().getServerName(serverID);
	}

	@Override
	public void login(String username, String password) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		// A new online license manager is created only after the facade login returns; if the
		// login throws, the previous manager stays in place.
		PSCServices.getServiceFacade().login(serverConnection, username, password);

		licenseManager = new ClientFunctionLicenseManager(this);
	}

	@Override
	public String getServerAvailabilityState() {
		return null;
	}

	@Override
	public EOProject[] getAvailableProjectsFromServer(Shell parentShell) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {

		// Asks only for projects the user may open; with operation2 null a single parameter is
		// sent.
		Collection<EOProject> ps = getProjectsWithPermissionForOperation("openProject", null);
		EOProject[] projects;
		{
			// Copies into an array of the same size; an empty result yields an empty array.
			projects = new EOProject[ps.size()];
			int nr = 0;
			for (EOProject project : ps) {
				projects[nr++] = project;
			}
		}
		return projects;
	}

	public void getProjectFromServer(EOProject project, IWorkbenchPage currentPage, boolean triggerUserOnOpenActions)
			throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, IOException, ExPrematureEndOfTransfer,
			ExProjectOpenAbortWithMessage {
		// Creates the local project from the descriptor's UID, name and language, bound to this
		// server ID; the literal 2 and the trigger flag are forwarded unchanged.
		ProjectMgr.getProjectMgr().createNewProject(project.getUID(), Project.getProjectName(project), Project.getLanguage(project), serverID,
				2, triggerUserOnOpenActions, currentPage);
	}

	@Override
	public String getGetProjectFromServerLabel() {
		return Messages.getString("NewProjectAction.Project_from_server..._3");
	}

	@Override
	public String getGetProjectFromServerDescription() {
		return Messages.getString("NewProjectAction.Gets_an_existing_project_from_the_selected_server_4");
	}

	@Override
	public EOList<EOProject> getProjectsWithPermissionForOperation(String operation, String operation2) throws EXServerException, UnknownServerException,
			LoginCanceledException, ServerNotAvailableException {

		// Parameters are tagged parameter.1 and parameter.2; the second is added only when
		// operation2 is non-null, so the list holds one or two entries.
		EOList<EOString> parameter = new EOList<EOString>();
		parameter.add(new EOString(operation, "parameter.1"));
		if (operation2 != null) {
			parameter.add(new EOString(operation2, "parameter.2"));
		}
		EOClientRequest request = new EOClientRequest("frame.project", "frame.GetAllProjectsWithPermission", parameter);
		EOServerResponse res = PSCServices.getServiceFacade().sendRequest(serverID, request);

		// The payload is cast unchecked to a project list.
		return (EOList<EOProject>) res.getResponseData();
	}

	@Override
	public IInputValidator getProjectNameValidatorForCreatingNewProjectOnServer() {
		// The validator for new server projects is built from the connection, while the rename
		// validator further down is built from a project agent.
		return new ProjectNameValidator(serverConnection);
	}

	@Override
	public IInputValidator getProjectNameValidatorForGettingProjectFromServer() {
		// Accepts any name: under the JFace validator contract a null result from isValid means
		// the input is valid.
		return new IInputValidator() {

			@Override
			public String isValid(String newText) {
				return null;
			}
		};
	}

	@Override
	public IInputValidator getProjectNameValidator(IProjectAgent projectAgent) {
		return new ProjectNameValidator(projectAgent);
	}

	@Override
	public void subscribeListenerOnServer(INotificationBusListener listener, String notificationtype) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException, UnknownServerException {
		// Subscription is delegated to the notification bus for this server ID; exceptions
		// propagate unchanged.
		PSCClientServiceFacade.getFacade().getNotificationBus().subscribeListenerOnServer(listener, notificationtype, serverID);
	}

	@Override
	public int getNumberOfMaxProjectsOnServer() {
		return -1;
	}

	@Override
	public EOServerResponse sendRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam) throws ServerNotAvailableException,
			LoginCanceledException, EXServerException, UnknownServerException {
		// Connection, login-cancel and unknown-server failures drop back to the offline license
		// manager before being rethrown; server exceptions leave the current license manager as it
		// is.
		try {
			EOClientRequest request = new EOClientRequest(reqGroup, reqSubID, reqParam);
			EOServerResponse response = PSCServices.getServiceFacade().sendRequest(serverID, request);
			return response;
		} catch (ServerNotAvailableException e) {
			licenseManager = offlineClientFunctionLicenseManager;
			throw e;
		} catch (LoginCanceledException e) {
			licenseManager = offlineClientFunctionLicenseManager;
			throw e;
		} catch (UnknownServerException e) {
			licenseManager = offlineClientFunctionLicenseManager;
			throw e;
		} catch (EXServerException e) {
			throw e;
		}

	}

	@Override
	public ILocalClientProductLicenseManager getLocalProductLicenseManager() {
		// The local product license manager is a shared default and does not depend on the
		// connection state.
		return LocalClientProductLicenseManager.getDefault();
	}

	@Override
	public ClientProductLicenseManagerWithServerConnection getProductLicenseManager() {
		// Delegates to whichever function license manager is active, so the result changes after a
		// login, a logoff or a failed request.
		return licenseManager.getProductLicenseManager();
	}

	@Override
	public IClientFunctionLicenseManager getFunctionLicenseManager() {
		return licenseManager;
	}

	@Override
	public void addedServer(ServerConnection addedServerConnection) {
	}

	@Override
	public void modifiedServer(ServerConnection modifiedServerConnection) {
	}

	@Override
	public void deletedServer(ServerConnection deletedServerConnection) {
		// Stops listening on any server deletion event, without comparing the deleted connection
		// with this proxy's own.
		ProjectMgr.getProjectMgr().getGeneralServerProxy().removeServerStatusChangedListener(this);
	}

	@Override
	public boolean serverAboutToBeDeleted(ServerConnection serverConnectionToBeDeleted) {
		return true;
	}

	@Override
	public void login(ServerConnection sc) {
		// Events for other connections are ignored; only this proxy's connection switches to a new
		// online license manager.
		if (sc.equals(serverConnection)) {
			licenseManager = new ClientFunctionLicenseManager(this);
		}
	}

	@Override
	public void logoff(ServerConnection sc) {
		if (sc.equals(serverConnection)) {
			// Logging off this connection restores the shared offline license manager.
			licenseManager = offlineClientFunctionLicenseManager;
		}
	}

	@Override
	public String getUserRealmRepositoryType() {
		return PSCServices.getServiceFacade().getUserRealmRepositoryType(serverID);
	}

	@Override
	public boolean shallEditorsSupportViewMode() {
		return true;
	}

	@Override
	public boolean canReaderCreateProjectsOnThisServer() {
		return false;
	}

	@Override
	public boolean serverKeepsCopy() {
		return true;
	}

	@Override
	public boolean mayCommitDiscardWithoutLocalChanges() {
		return false;
	}

	public PSCEffectiveLicenseInfo getEffectiveLicenseSetting() {
		return serverConnection.getLicenseInfo();
	}

	@Override
	public IFrameServerProxy createServerProxy(IFrameProjectAgent projectAgent) {
		// Each call creates a new frame server proxy and constructs it for the given agent before
		// returning it.
		FrameServerProxy frameServerProxy = new FrameServerProxy();
		frameServerProxy.construct(projectAgent);
		return frameServerProxy;
	}

	@Override
	public boolean isServerAlwaysConnected() {
		return false;
	}

	@Override
	public void forceLogin() throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		getUserData(true);
	}

	@Override
	public String getVersionDependendDescription(String descriptionyKey) {
		// Keys are matched exactly; see the static table for the keys that exist.
		return VERSION_DEPENDEND_DESCRIPTIONS.get(descriptionyKey);
	}

	@Override
	public void dumpProject(EOProject eoProject, File dumpFile, Shell shell, int timeOutInSeconds) throws ServerNotAvailableException, LoginCanceledException,
			EXServerException, UnknownServerException, ExPrematureEndOfTransfer {

		EOList<EOValue> projects = new EOList<EOValue>();
		// Only the one project UID is exported, wrapped in a list of encodable values.
		projects.add(new EOValue(eoProject.getUID()));
		EOClientRequest req = new EOClientRequest("frame.Export", "frame.DumpProjects", projects);
		// The caller's timeout is passed only to this export request; a null response ends the
		// dump silently and leaves dumpFile untouched.
		EOServerResponse serverResponse = PSCServices.getServiceFacade().sendRequest(serverID, req, timeOutInSeconds);
		if (serverResponse == null) {
			return;
		}
		// The response payload is the transfer ID under which the server offers the dump for
		// download.
		String transferID = ((EOValue) (serverResponse.getResponseData())).getValue();

		List<String> transferIDs = new ArrayList<String>();
		transferIDs.add(transferID);
		List<File> files = new ArrayList<File>();
		files.add(dumpFile);
		try {
			PSCServices.getServiceFacade().downloadFiles(serverID, transferIDs, files);

			if (logger.isDebugEnabled()) {
				logger.debug("done() - Successfully downloaded dump file"); //$NON-NLS-1$
			}
		} catch (UnknownServerException e) {
			throw e;
		} catch (ServerNotAvailableException e) {
			throw e;
		} catch (EXServerException e) {
			throw e;
		} catch (LoginCanceledException e) {
			throw e;
		} catch (ExPrematureEndOfTransfer e) {
			throw e;
		} catch (Throwable th) {
			// Without a shell no dialog can be shown, so the failure is wrapped in a
			// RuntimeException; with a shell it is logged and shown and the method returns
			// normally.
			if (shell == null) {
				throw new RuntimeException(th);
			} else {
				String projectName = Project.getProjectName(eoProject);
				String humanReadableDescriptionOfConsequence = Messages.getString("ProjectManagerServerProxy.DumpProjectFailed.DescriptionOfConsequence");
				String exGenericMessage = Messages.getString("ProjectManagerServerProxy.DumpProjectFailed.RestoreProjectFailed");
				String dialaogTitle = Messages.getString("ProjectManagerServerProxy.DumpProjectFailed.Title");
				String dialogMessage = Messages.getString("ProjectManagerServerProxy.DumpProjectFailed.Message");

				handleDumpRestoreThrowable(th, shell, projectName, humanReadableDescriptionOfConsequence, exGenericMessage, dialaogTitle, dialogMessage);
			}
		}
	}

	@Override
	public boolean restoreProject(EOProject eoProject, File dumpFile, Shell shell) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
		// Three steps: request an upload transfer ID, upload dumpFile under that ID, then ask the
		// server to restore from the same transfer.
		EOClientRequest req = new EOClientRequest("frame.Export", "frame.RequestDumpUpload", null);
		EOServerResponse serverResponse = PSCServices.getServiceFacade().sendRequest(serverID, req);
		// A null response returns false without reading or uploading the file.
		if (serverResponse != null) {
			EOValue value = (EOValue) (serverResponse.getResponseData());
			String transferID = value.getValue();

			List<String> transferIDs = new ArrayList<String>();
			transferIDs.add(transferID);
			List<File> files = new ArrayList<File>();
			files.add(dumpFile);

			try {
				PSCServices.getServiceFacade().uploadFiles(serverID, transferIDs, files);

				EORestoreParameter restoreParameter = new EORestoreParameter();
				restoreParameter.setTransferID(transferID);
				// Whether locks are restored follows the shared restore default.
				restoreParameter.setRestoreLocks(PSCRestoreDefaults.getDoRestoreLocksDefaultValue());
				// With no project given, the restore parameter carries only the transfer ID and
				// lock flag.
				if (eoProject != null) {
					restoreParameter.setProject(eoProject);
				}
				EOClientRequest reqRestoreDump = new EOClientRequest("frame.Export", "frame.RestoreDump", restoreParameter);
				PSCServices.getServiceFacade().sendRequest(serverID, reqRestoreDump);

				if (logger.isDebugEnabled()) {
					logger.debug("done() - Successfully uploaded and restored dump file"); //$NON-NLS-1$
				}
				return true;
			} catch (Throwable th) {
				// Without a project the server name labels the dialog.
				String projectName = (eoProject != null) ? Project.getProjectName(eoProject) : PSCServices.getServiceFacade().getServerName(serverID);
				String humanReadableDescriptionOfConsequence = Messages.getString("ProjectManagerServerProxy.RestoreProjectFailed.DescriptionOfConsequence");
				String exGenericMessage = Messages.getString("ProjectManagerServerProxy.RestoreProjectFailed.RestoreProjectFailed");
				String dialaogtitle = Messages.getString("ProjectManagerServerProxy.RestoreProjectFailed.Title");
				String dialogMessage = Messages.getString("ProjectManagerServerProxy.RestoreProjectFailed.Message");

				handleDumpRestoreThrowable(th, shell, projectName, humanReadableDescriptionOfConsequence, exGenericMessage, dialaogtitle, dialogMessage);
				return false;
			}
		}
		return false;
	}

	/**
	 * Opens the project dump, rejects format versions above 7, runs the migration manager on the
	 * access object and returns it; no file is written here.
	 */
	public static ProjectDumpFileAccess_ForClient doMigrateProjectDumpAndReturnProjectDumpFileAccess(File dumpFile) throws DumpFileAccessException,
			EXMessageException, MigrationFailedException {
		ProjectDumpFileAccess_ForClient projectDumpAccess = new ProjectDumpFileAccess_ForClient(dumpFile);

		int dataFormatVersion = projectDumpAccess.getVersion();

		if (dataFormatVersion > 7) {
			// Versions above 7 raise an EXMessageException with an empty detail; 7 and below
			// continue to migration.
			throw new EXMessageException("InvalidDumpFormatVersion", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		MigrationManager.getDefault().migrateProjectDump(projectDumpAccess);

		// The map is read from the dump file itself, and renaming runs only when the map is not an
		// identity mapping.
		UserGroupDataMigrationMap userGroupDataMigrationMap = new UserGroupDataMigrationMap(dumpFile);
		if (!userGroupDataMigrationMap.isIdentityMapping()) {
			UserAndGroupRenamer userAndGroupRenamer = new UserAndGroupRenamer(userGroupDataMigrationMap);
			userAndGroupRenamer.migrateProjectDump(projectDumpAccess);
		}

		return projectDumpAccess;
	}

	@Override
	public void dumpServer(File dumpFile, Collection<? extends String> projectUIDBlackList, Shell shell) throws ServerNotAvailableException,
			LoginCanceledException, EXServerException, UnknownServerException {

		// Requires admin or operator rights, checked with a forced login. Connection, server,
		// login-cancel and unknown-server failures propagate to the caller.
		boolean userHasPermissions = false;
		try {
			// Both checks force a login; the operator check runs only when the admin check returns
			// false.
			userHasPermissions = PSCServices.getServiceFacade().isAdminUser(serverID, true) || PSCServices.getServiceFacade().isOperator(serverID, true);
		} catch (ServerNotAvailableException e) {
			throw e;
		} catch (EXServerException e) {
			throw e;
		} catch (LoginCanceledException e) {
			throw e;
		}

		if (!userHasPermissions) { // if user has no permission to get server dump
			// In script mode no error message is shown; in either mode a warning is logged and the
			// method returns without a dump.
			if (!ProjectMgr.getProjectMgr().isInScriptMode())
				PSCServices.getServiceFacade().showErrorMessage("", serverID);

			logger.warn("user has no permission to dump this server");
			return;
		}

		EOList<EOValue> blacklist;
		// An empty blacklist is sent as null rather than an empty list.
		if (!projectUIDBlackList.isEmpty()) {
			blacklist = new EOList<EOValue>();
			for (String uid : projectUIDBlackList) {
				blacklist.add(new EOValue(uid));
			}
		} else {
			blacklist = null;
		}

		EOClientRequest req = new EOClientRequest("Dump", "DumpServer", blacklist); //$NON-NLS-1$ //$NON-NLS-2$
		EOServerResponse serverResponse = PSCServices.getServiceFacade().sendRequest(serverID, req);

		// A null response ends the dump silently and leaves dumpFile untouched.
		if (serverResponse == null) {
			return;
		}

		// The payload names the transfer under which the server dump is downloaded into dumpFile.
		String transferID = ((EOValue) (serverResponse.getResponseData())).getValue();

		List<String> transferIDs = new ArrayList<String>();
		transferIDs.add(transferID);
		List<File> files = new ArrayList<File>();
		files.add(dumpFile);

		try {
			PSCServices.getServiceFacade().downloadFiles(serverID, transferIDs, files);

			if (logger.isDebugEnabled()) {
				logger.debug("done() - Successfully downloaded dump file"); //$NON-NLS-1$
			}
		} catch (Throwable th) {
			// The server name is queried inside the handler to label the dialog.
			String serverName = getServerName();
			String humanReadableDescriptionOfConsequence = Messages.getString("ProjectManagerServerProxy.DumpServerFailed.DescriptionOfConsequence");
			String exGenericMessage = Messages.getString("ProjectManagerServerProxy.DumpServerFailed.DumpServerFailed");
			String dialaogtitle = Messages.getString("ProjectManagerServerProxy.DumpServerFailed.Title");
			String dialogMessage = Messages.getString("ProjectManagerServerProxy.DumpServerFailed.Message");

			handleDumpRestoreThrowable(th, shell, serverName, humanReadableDescriptionOfConsequence, exGenericMessage, dialaogtitle, dialogMessage);
		}
	}

	@Override
	public boolean restoreServer(File dumpFile, Shell shell) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException, DumpFileAccessException, MigrationFailedException {
		// The upload transfer ID is requested before migration, so a null response returns false
		// without touching the dump.
		EOClientRequest req = new EOClientRequest("Dump", "MSG_SUBID_REQ_DUMP_UPLOAD", null); //$NON-NLS-1$ //$NON-NLS-2$
		EOServerResponse serverResponse = PSCServices.getServiceFacade().sendRequest(serverID, req);

		if (serverResponse == null) {
			return false;
		}

		File targetFile;
		MessageDialog messageDialogue = null;
		// The wait dialog is closed in finally, so it disappears even when migration or saving
		// throws.
		try {
			messageDialogue = MigrationManager.startWaitDialogue(shell);
			// Migration exceptions propagate from here to the caller, unlike upload and restore
			// failures further down.
			ServerDumpFileAccess_ForClient serverDumpAccess = doMigrateServerDumpAndReturnServerDumpFileAccess(dumpFile);
			try {
				// The migrated data goes to a new session temp file with the dump's base name and
				// extension, and that file, not dumpFile, is uploaded.
				targetFile = SessionTempDirectoryManager.createSessionTempFile(FileHelper.getFileNameWithoutExtension(dumpFile.getName()), "." //$NON-NLS-1$
						+ com.velrevia.lib.io.FileHelper.getFileExtension(dumpFile));
			} catch (JvmExternalResourceInteractionException jeriE) {
				// A temp-file failure is reported as a migration failure, so the caller sees one
				// exception type for this stage.
				throw new MigrationFailedException("Could not save migrated dump.", jeriE);
			}

			serverDumpAccess.saveToTarget(targetFile);
		} finally {
			MigrationManager.stopWaitDialogue(messageDialogue);
		}

		String transferID = ((EOValue) (serverResponse.getResponseData())).getValue();

		List<String> transferIDs = new ArrayList<String>();
		transferIDs.add(transferID);
		List<File> files = new ArrayList<File>();
		files.add(targetFile);

		try {
			PSCServices.getServiceFacade().uploadFiles(serverID, transferIDs, files);

			EOList<EOValue> requestParameter = new EOList<EOValue>();
			requestParameter.add(new EOValue(transferID));
			// Positional parameters: transfer ID, the literal true, then the lock restore default
			// as true or false.
			requestParameter.add(new EOValue("true"));
			requestParameter.add(new EOValue(PSCRestoreDefaults.getDoRestoreLocksDefaultValue() ? "true" : "false"));
			EOClientRequest clientReq = new EOClientRequest("Dump", "RestoreServer", requestParameter); //$NON-NLS-1$ //$NON-NLS-2$
			PSCServices.getServiceFacade().sendRequest(serverID, clientReq);

			if (logger.isDebugEnabled()) {
				logger.debug("done() - Successfully uploaded and restored dump file"); //$NON-NLS-1$
			}

			return true;
		} catch (Throwable th) {
			String serverName = getServerName();
			String humanReadableDescriptionOfConsequence = Messages.getString("ProjectManagerServerProxy.RestoreServerFailed.DescriptionOfConsequence");
			String exGenericMessage = Messages.getString("ProjectManagerServerProxy.RestoreServerFailed.RestoreServerFailed");
			String dialaogtitle = Messages.getString("ProjectManagerServerProxy.RestoreServerFailed.Title");
			String dialogMessage = Messages.getString("ProjectManagerServerProxy.RestoreServerFailed.Message");
			handleDumpRestoreThrowable(th, shell, serverName, humanReadableDescriptionOfConsequence, exGenericMessage, dialaogtitle, dialogMessage);
			return false;
		} finally {
			// The temp copy is deleted whether the restore succeeded or not; a delete failure is
			// only logged at debug level.
			if (!targetFile.equals(dumpFile)) {
				try {
					com.velrevia.lib.io.FileHelper.deleteExistingFileOrDirectory(targetFile);
				} catch (JvmExternalResourceInteractionException e) {
					logger.debug("Unable to dele obsolete server dumpfile " + targetFile, e); //$NON-NLS-1$
				}
			} else {
				assert false;
			}
		}
	}

	/**
	 * Same flow as the project variant, but the version is read for the COCKPIT_FRAME component,
	 * and after migration the version info is reset to that component at 7 before the caller saves
	 * the dump.
	 */
	public static ServerDumpFileAccess_ForClient doMigrateServerDumpAndReturnServerDumpFileAccess(File dumpFile) throws DumpFileAccessException, EXMessageException,
			MigrationFailedException {
		ServerDumpFileAccess_ForClient serverDumpAccess = new ServerDumpFileAccess_ForClient(dumpFile);

		int dataFormatVersion = serverDumpAccess.getVersion("COCKPIT_FRAME"); //$NON-NLS-1$

		// Versions above 7 raise an EXMessageException with an empty detail.
		if (dataFormatVersion > 7) {
			throw new EXMessageException("InvalidDumpFormatVersion", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		MigrationManager.getDefault().migrateServerDump(serverDumpAccess);

		Map<String, Integer> newVersions = new HashMap<String, Integer>();
		newVersions.put("COCKPIT_FRAME", 7); //$NON-NLS-1$
		serverDumpAccess.resetVersionInformation(new EOVersionFileContent("psc.server-dump", newVersions)); //$NON-NLS-1$

		// As with project dumps, users and groups are renamed only when the map read from the dump
		// file is not an identity mapping.
		UserGroupDataMigrationMap userGroupDataMigrationMap = new UserGroupDataMigrationMap(dumpFile);
		if (!userGroupDataMigrationMap.isIdentityMapping()) {
			UserAndGroupRenamer userAndGroupRenamer = new UserAndGroupRenamer(userGroupDataMigrationMap);
			userAndGroupRenamer.migrateServerDump(serverDumpAccess);
		}

		return serverDumpAccess;
	}

	/**
	 * Shared failure path for all dump and restore methods: picks the exception to show, logs it
	 * at error level and opens a problems dialog on the given shell.
	 */
	private static void handleDumpRestoreThrowable(Throwable th, Shell parentShell, String projectOrServerName, String humanReadableDescriptionOfConsequence,
			String exGenericMessage, String dialogTitle, String dialogMessage) {
		Throwable thToHandle;

		// A premature end of transfer is replaced by its cause when it has one, so the dialog
		// shows the underlying error.
		if (th instanceof ExPrematureEndOfTransfer && th.getCause() != null) {
			thToHandle = th.getCause();
		} else {
			thToHandle = th;
		}

		Exception userShownEx;
		// Throwables that are not Exceptions are wrapped in a new Exception carrying the generic
		// message, with the original kept as cause.
		if (thToHandle instanceof Exception) {
			userShownEx = (Exception) thToHandle;
		} else {
			userShownEx = new Exception(exGenericMessage);
			userShownEx.initCause(thToHandle);
		}

		// The exception, the literal 2 and the consequence text form the single problem entry in
		// the list.
		ModificationProblem problem = new ModificationProblem(userShownEx, 2, humanReadableDescriptionOfConsequence);
		Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
		mProblems.add(problem);

		// The dialog message is an NLS pattern whose {0} receives the project or server name.
		String mProblemDialogMessage = NLS.bind(dialogMessage, projectOrServerName);

		// Title, message and consequence are logged together with the exception before the dialog
		// opens.
		logger.error(To.makeNotNull(dialogTitle) + "\n" + To.makeNotNull(mProblemDialogMessage) + "\n" + To.makeNotNull(humanReadableDescriptionOfConsequence),
				userShownEx);

		ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, dialogTitle, mProblemDialogMessage, parentShell);
		mpDialog.open();
	}

}
