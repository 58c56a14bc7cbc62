/*
 * Contract for server-wide project management over one ServerConnection. It covers creating,
 * listing, fetching, snapshotting, publishing, deleting, dumping and restoring projects and whole
 * servers, as well as lock administration, login, user data, license managers and labels. The
 * ServerConnection arrives through construct, and createServerProxy yields the per-project
 * IFrameServerProxy, so server-wide and per-project work are split across the two interfaces. Most
 * server-facing methods declare server-unavailable, server-error and login-canceled exceptions,
 * and usually unknown-server as well. The trailing string constants carry NON-NLS markers, which
 * tell Eclipse externalization tooling not to translate them.
 */
package com.velrevia.cockpit.frame.client.project.core.serverproxy;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.datainterchange.ImportFailedException;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOProject;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public interface IProjectManagerServerProxy {
	
	/**
	 * Receives the ServerConnection the implementation works against; it declares no exceptions.
	 */
	void construct(ServerConnection serverConnection);
	
	/**
	 * Produces the per-project IFrameServerProxy for the given project agent.
	 */
	public IFrameServerProxy createServerProxy(IFrameProjectAgent project);
	
	public boolean isServerAlwaysConnected();
	/**
	 * Sends both the project description and its local file.
	 */
	public void createProjectOnServer(EOProject project, File projectFile) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	/**
	 * A JFace IInputValidator returns null for valid input and an error message otherwise; the
	 * three validators cover fetching from the server, creating on the server, and naming a given
	 * project.
	 */
	public IInputValidator getProjectNameValidatorForGettingProjectFromServer();
	public IInputValidator getProjectNameValidatorForCreatingNewProjectOnServer();
	public IInputValidator getProjectNameValidator(IProjectAgent project);

	boolean arePermissionsNeeded();

	EOProject createProjectSnapshotOnServer(EOProject projectE0) throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException;
	
	/**
	 * Publishing takes an external name, description and permissions that are separate from those
	 * of the source project; like the snapshot call, it returns an EOProject.
	 */
	EOProject createProjectToPublishOnServer(EOProject projectE0, String nameExternal, String descriptionExternal, Collection<EOPermission> permissionsExternal) throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException;
	void deleteProjectOnServer(String projectUID) throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException;
	
	public int getNumberOfMaxProjectsOnServer();
	/**
	 * Takes a Shell, whereas getAllProjectsOfServer takes none; both return arrays of EOProject.
	 */
	public EOProject[] getAvailableProjectsFromServer(Shell shell) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	/**
	 * Declares one of the widest exception sets here, adding IOException, transfer interruption,
	 * import failure and ExProjectOpenAbortWithMessage to the server exceptions.
	 */
	public void getProjectFromServer(EOProject projectE0, IWorkbenchPage page, boolean newProject) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, IOException, ExPrematureEndOfTransfer, ImportFailedException, ExProjectOpenAbortWithMessage; 
	public EOProject[] getAllProjectsOfServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	
	public Collection<EOLock> getAllLocksOnServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	/**
	 * The project UID is passed as an EOString here, not as a plain String.
	 */
	public Collection<EOLock> getAllLocksOfProject(EOString projectUID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	public void removeLocks(Collection<EOLock> locks) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	
	/**	Reloads the project from server **/
	public void reloadProject(IFrameProjectAgent frameProjectAgent, boolean saveTemporaryCopy, IWorkbenchPage page, boolean newProject) throws Exception;
	
	/**
	 * Restores from a backup file and reports the outcome as a boolean.
	 */
	public boolean restoreProject(EOProject projectE0, File serverBackupFile, Shell shell) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	/**
	 * Also takes an int versionID, and it can throw ExPrematureEndOfTransfer during the transfer.
	 */
	public void dumpProject(EOProject projectE0, File file, Shell shell, int versionID) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException, ExPrematureEndOfTransfer;
	
	/**
	 * Beyond the server exceptions, this can fail with DumpFileAccessException or
	 * MigrationFailedException.
	 */
	public boolean restoreServer(File serverBackupFile, Shell shell) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException, DumpFileAccessException, MigrationFailedException;
	/**
	 * Accepts the target file together with a collection of project UIDs.
	 */
	public void dumpServer(File serverBackupFile, Collection<? extends String> projectUIDs, Shell shell) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;
	
	/**
	 * Neither forceLogin nor login declares UnknownServerException, unlike most server calls in
	 * this interface.
	 */
	public void forceLogin() throws ServerNotAvailableException, EXServerException, LoginCanceledException;	
	public EOUserAndGroupAndPermissions getUserData(boolean reload) throws ServerNotAvailableException, EXServerException, LoginCanceledException;
	/**
	 * Takes the same reload flag as getUserData.
	 */
	public boolean isAdminUser(boolean reload) throws ServerNotAvailableException, EXServerException, LoginCanceledException;
	public boolean mayChangeUserName();
	public boolean mayDumpAndRestoreProjects();
	
	/**
	 * Declares no exceptions.
	 */
	public void setUserName(String user);
	boolean offersProjectsForDownload();
	public String getServerName();
	
	public void login(String userName, String password) throws  ServerNotAvailableException, EXServerException, LoginCanceledException;
	
	public String getServerAvailabilityState();

	public String getGetProjectFromServerLabel();
	public String getGetProjectFromServerDescription();
	/**
	 * Selects projects by a module UID and an operation UID.
	 */
	public EOList<EOProject> getProjectsWithPermissionForOperation(String modulUID, String operationUID) throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException;
	
	public void subscribeListenerOnServer(INotificationBusListener listener,	String messageTypeKey) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;

	/**
	 * Generic request path: it takes a request ID, a request UID and an encodable payload, and it
	 * returns the raw EOServerResponse for the caller to interpret.
	 */
	public EOServerResponse sendRequest(String requestID, String requestUID, EncodableObjectBase eo) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException ;

	/**
	 * Three separate license managers are exposed: product, local product and function.
	 */
	public IClientProductLicenseManager getProductLicenseManager();
	public ILocalClientProductLicenseManager getLocalProductLicenseManager();
	public IClientFunctionLicenseManager getFunctionLicenseManager();
	
	public String getUserRealmRepositoryType();

	public boolean shallEditorsSupportViewMode();
	boolean canReaderCreateProjectsOnThisServer();

	public boolean serverKeepsCopy();
	boolean mayCommitDiscardWithoutLocalChanges();

	public String getVersionDependendDescription(String defaultDescription);
	
	/**
	 * Interface fields are implicitly public static final; these four belong to the reload action.
	 */
	static final String RELOAD_PROJECT_LABEL = "reload"; //$NON-NLS-1$
	static final String RELOAD_PROJECT_TOOL_TIP = "reloadtooltip"; //$NON-NLS-1$
	static final String RELOAD_PROJECT_DESCRIPTION = "reloaddesc"; //$NON-NLS-1$
	static final String RELOAD_PROJECT_FAILED = "reloadfailed"; //$NON-NLS-1$
	
	/**
	 * The matching four constants for the commit action.
	 */
	static final String COMMIT_LABEL = "commitlabel";	 //$NON-NLS-1$
	static final String COMMIT_TOOL_TIP = "committooltip"; //$NON-NLS-1$
	static final String COMMIT_DESCRIPTION = "commitdesc";  //$NON-NLS-1$
	static final String COMMIT_FAILED = "commitfailed"; //$NON-NLS-1$
}
