/*
 * Keeps the client's registry of configured projects, keyed by project UID, and ties it to server
 * connections, the workbench lifecycle and the on-disk workspace layout. One instance is built
 * lazily by getProjectMgr, which checks the client version recorded in the workspace, loads
 * project agents from per-server folders under the SRV directory, and then reopens, on the UI
 * thread, the projects saved in a preference. Creating, checking out and deleting projects runs
 * license and permission checks, server proxy calls and user dialogs, then updates the shared
 * agent map and informs existence listeners. Project manager server proxies are cached per server
 * ID and dropped when their server is deleted. Workbench shutdown hooks warn about uncommitted
 * work, save the open projects and disconnect from the servers.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.consoleui.ConsoleFromFileReader;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.LinkView;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsCreate;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsLoad;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsNumber;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFoldersManager;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IGeneralServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.datainterchange.ImportFailedException;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXProjectDoesNotExist;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.FileSystemErrorMessageDialogue;
import com.velrevia.lib.eclipse.gui.dialogs.MessageDialogWithHyperlink;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.fmca.client.FMCAPlugin;
import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.eclipse.ProgressDisplayToJFaceProgressMonitorAdapter;
import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.util.Notification;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.WorkspaceUIDAccessAgent;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.IServerStatusChangedListener;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dialogs.swt.ServerConnectionFailureUI;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * the Project Manager has instances of all projects.
 */
public class ProjectMgr implements IWindowListener, IWorkbenchListener, IModuleProjectManager {

	/**
	 * List of workspace version supported but are not equal to current client version
	 *
	 */
	private final static Set<String> FURTHER_SUPPORTED_WORKSPACE_VERSIONS = new HashSet<>();

	static {
		// checkClientVersion accepts these workspace versions without a warning, in addition to an
		// exact match with the running client's version.
		FURTHER_SUPPORTED_WORKSPACE_VERSIONS.add("3.5.0"); //$NON-NLS-1$
		FURTHER_SUPPORTED_WORKSPACE_VERSIONS.add("3.6.0"); //$NON-NLS-1$
		FURTHER_SUPPORTED_WORKSPACE_VERSIONS.add("3.7.0"); //$NON-NLS-1$
	}


	/**
	 * One logger is shared by all static and instance code here, including the anonymous listeners
	 * and runnables.
	 */
	private final static ILogger logger = Logger.getLogger(ProjectMgr.class);

	// set when running without user interaction
	private static boolean isInScriptMode = false;

	/**
	 * Must be called before the singleton exists, as the assert enforces. The startup code in
	 * getProjectMgr reads the flag both while checking the version and in the deferred reopen
	 * step, so a later change would reach only part of the startup.
	 */
	public static void setIsInScriptMode(boolean value) {
		assert singleInstance == null;
		isInScriptMode = value;
	}

	/**
	 * Instance view of the static flag, so callers holding the manager need not reach the static
	 * field.
	 */
	public boolean isInScriptMode() {
		return isInScriptMode;
	}

	/**
	 * constant for create
	 *
	 */
	public static final int CREATE_PROJECT_MODE_CREATE_NEW = 1;

	/**
	 * constant for checkout
	 */
	public static final int CREATE_PROJECT_MODE_CHECKOUT = 2;



	/**
	 * Set true only by the deferred reopen runnable after it has tried to reopen the remembered
	 * projects. In script mode that block is skipped, so the flag stays false.
	 */
	private boolean initalized = false;


	/**
	 * Created under the class lock in getProjectMgr. It is also read from the runnable posted to
	 * the display, which runs after getProjectMgr has returned it.
	 */
	private static ProjectMgr singleInstance;
	/**
	 * The workspace root captured at construction; getWorkspaceUID passes it to resolve the
	 * workspace UID.
	 */
	private final File rootDirectory;
	/**
	 * Lazily set by getServersDirectory and then reused for the life of the JVM.
	 * calculateServerFolder and loadConfiguredProjects both depend on it.
	 */
	private static File serversDirectory;



	/**
	 * Returns the SRV folder under the workspace root, creating it on first use. Synchronized so
	 * that concurrent first calls cannot both build and check the folder.
	 */
	public static synchronized File getServersDirectory() throws IOException {

		if (serversDirectory == null) {
			File rootDirectory = FMCAPlugin.getWorkspaceRootDirectory();
			serversDirectory = new File(rootDirectory, "SRV"); //$NON-NLS-1$

			try {
				FileHelper.ensureDirectoryExistance(serversDirectory);
			} catch (JvmExternalResourceInteractionException jeri) {
				// The file helper reports failures with its own exception type, so it is turned
				// into an IOException to match this method's signature.
				throw jeri.toIOException();
			}

			// ensureDirectoryExistance can return while a plain file of the same name is in the
			// way, so the result is checked and a fatal log plus IOException is produced instead
			// of caching a bad path.
			if (!serversDirectory.isDirectory()) {
				String msg = "ProjectMgr: \"" + serversDirectory.getAbsolutePath() + "\" is expected to be a directory but does not seem to be one."; //$NON-NLS-1$ //$NON-NLS-2$
				ProjectMgr.logger.fatal(msg);
				throw new IOException(msg);
			}
		}
		return serversDirectory;
	}





	/**
	 * Preference key holding the UIDs of projects open at the last shutdown, written by
	 * postShutdown as each UID followed by a hyphen, for example "a-b-".
	 */
	private static final String OPEN_PROJECTS_PREF_KEY = "openprojects"; //$NON-NLS-1$

	/**
	 * The one owner of ProjectAgent instances in the client. Entries are added when projects are
	 * loaded from disk, configured or created, and removed on creation failure or deletion. It is
	 * a HashMap, so iteration order, and with it the order of getConfiguredProjects, is not
	 * defined.
	 */
	private final Map<String, ProjectAgent> projectAgents = new HashMap<>(); //UID, project

	/**
	 * Holds the deprecated notion of an active project; removeProjectConfiguration clears it to
	 * null on any successful removal.
	 */
	private ProjectAgent activeProject;

	/**
	 * Map<String serverID, IProjectManagerServerProxy serverProxy>
	 */
	private final Map<String, IProjectManagerServerProxy> serverProxies = new HashMap<>();
	/**
	 * Source of the general and per-server proxy implementations, which are looked up by extension
	 * point names.
	 */
	private final ExtensionMgr extensionMgr = ExtensionMgr.getDefault();
	/**
	 * Updated by windowActivated. projectDeletedOnServer uses it as the parent of its information
	 * dialog and shows nothing while it is still null.
	 */
	private IWorkbenchWindow lastActivatedWindow;


	/**
	 * Builds the singleton in a fixed order: construct, check the workspace version, load the
	 * configured projects synchronously, then post the reopen step to the display thread. Because
	 * that step is posted with asyncExec, callers get the instance before any project is reopened.
	 * isInitalized tells when the reopen has run in interactive mode.
	 */
	static public synchronized ProjectMgr getProjectMgr() {
		if (singleInstance == null) {
			singleInstance = new ProjectMgr();

			// The version check runs before any project is loaded, so a version warning dialog
			// appears before the progress dialog for loading.
			singleInstance.checkClientVersion();

			// Passing the active window shows a progress dialog; with no active window the load
			// runs with a dummy progress display.
			singleInstance.loadConfiguredProjects(PlatformUI.getWorkbench().getActiveWorkbenchWindow());

			// Deferred to the UI thread so that opening projects, which may show login and
			// progress dialogs, happens once the workbench is running.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					// Script mode skips reopening entirely but still refreshes and selects in the
					// project view below.
					if (!ProjectMgr.isInScriptMode) {
						// reopen the projects that were open at the last shutdown
						Shell shell = EclipseSWTHelper.getShell();
						IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(null);
						boolean triggerUserOnOpenActions = true;
						List<ProjectAgent> openProjectsList = new ArrayList<>();
						IPreferenceStore prefStore = FramePlugin.getDefault().getPreferenceStore();
						// getString on a preference store yields an empty string for an unset key,
						// so a first start finds no hyphen and reopens nothing.
						String openProjectsUIDs = prefStore.getString(OPEN_PROJECTS_PREF_KEY);
						// Splits the stored value on hyphens: "a-b-" yields "a" then "b" and
						// leaves "". UIDs that are no longer configured produce a null agent and
						// are skipped.
						while (openProjectsUIDs.indexOf("-") > -1) { //$NON-NLS-1$
							int index = openProjectsUIDs.indexOf("-"); //$NON-NLS-1$
							String uid = openProjectsUIDs.substring(0, index);
							ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(uid);
							if (projectAgent != null) {
								openProjectsList.add(projectAgent);
							}
							openProjectsUIDs = openProjectsUIDs.substring(index + 1);
						}
						// A server ID is added just before opening one of its projects and removed
						// only after the open returns normally. If the open throws, the ID stays
						// in the set and later projects on that server are skipped, so one failing
						// server does not cause a failure per project. Projects in offline mode
						// bypass this set.
						Set<String> serversNotToUseAgain = new HashSet<>();
						for (ProjectAgent projectAgent : openProjectsList) {

							try {
								// Offline projects do not talk to the server, so they are opened
								// whatever happened to other projects on their server.
								if (projectAgent.getOfflineModeManager().isInOfflineMode()) {
									projectAgent.openWithProgressbar(false, triggerUserOnOpenActions, currentPage);
								} else {
									if (!serversNotToUseAgain.contains(projectAgent.getServerID())) {
										serversNotToUseAgain.add(projectAgent.getServerID());
										projectAgent.openWithProgressbar(false, triggerUserOnOpenActions, currentPage);
										serversNotToUseAgain.remove(projectAgent.getServerID());
									}
								}
							} catch (LoginCanceledException e2) {
								// ok
							} catch (ServerNotAvailableException e2) {
								// Unlike a canceled login, which is ignored silently, these
								// failures are logged; the server still stays blocked for the rest
								// of this reopen pass.
								logger.error(
										"Could not open project " + projectAgent.getProjectName() + " do to the following Exception. Will skip trying to automatically open other projects on this server.", e2); //$NON-NLS-1$ //$NON-NLS-2$
							} catch (UnknownServerException e3) {
								logger.error(
										"Could not open project " + projectAgent.getProjectName() + " do to the following Exception. Will skip trying to automatically open other projects on this server.", e3); //$NON-NLS-1$ //$NON-NLS-2$
							} catch (EXServerException e5) {
								logger.error("could not open project", e5); //$NON-NLS-1$
								ServerConnectionFailureUI.troubleshootServerConnectionFailure(shell, Messages.getString("ProjectMgr.CouldNotReopenProject"), e5); //$NON-NLS-1$
							} catch (InterruptedException e7) {
								logger.error(
										"Could not open project " + projectAgent.getProjectName() + " do to the following Exception. Will skip trying to automatically open other projects on this server.", e7); //$NON-NLS-1$ //$NON-NLS-2$
							} catch (ExProjectOpenAbortWithMessage e10) {
								logger.error(
										"Could not open project " + projectAgent.getProjectName() + " do to the following Exception. Will skip trying to automatically open other projects on this server.", e10); //$NON-NLS-1$ //$NON-NLS-2$
								// An abort with a message concerns this project only, so its
								// server is unblocked and later projects on the same server are
								// still tried.
								serversNotToUseAgain.remove(projectAgent.getServerID());
							}
						}
						// Set inside the non-script block, after the reopen loop has finished,
						// whether or not any project opened.
						singleInstance.initalized = true;
					}

					// Selects the first opened project if any. As the agent map is a HashMap,
					// which opened project comes first is not defined. With no opened project and
					// exactly one configured server, that server is selected instead.
					ProjectView.refresh1();

					IFrameProjectAgent[] openedAgents = ProjectMgr.getProjectMgr().getOpenedProjects();
					if (openedAgents.length > 0) {
						ProjectView.select(openedAgents[0]);
					} else {
						Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
						if (serverConnections.size() == 1) {
							ProjectView.select(serverConnections.iterator().next());
						}
					}

				}
			});
		}
		return singleInstance;
	}

	/**
	 * @param file
	 * @return an instance of {@link ConsoleFromFileReader} that can be used to read commands to be executed from a file, see
	 *         there for details about content and format of the file.
	 */
	public ConsoleFromFileReader getConsoleActionsFromFileReader(File file) {
		// Returns a new reader for each call; no state is kept here.
		return new ConsoleFromFileReader(file);
	}

	/**
	 * Reports whether the deferred reopen step has completed; stays false in script mode.
	 */
	public boolean isInitalized() {
		return this.initalized;
	}

	/**
	 * Scans all configured connections for an exact name match. If none matches, serverID stays
	 * null and the lookup below gets null. If several connections share the name, the last one in
	 * iteration order wins, as the loop does not stop early.
	 */
	public IProjectManagerServerProxy getProjectManagerServerProxyByServerName(String servername) {
		String serverID = null;
		for (ServerConnection sc : ProjectMgr.this.getConfiguredServerConnections()) {
			if (servername.equals(sc.getServerName())) {
				serverID = sc.getServerID();
			}
		}
		return getProjectManagerServerProxy(serverID);
	}

	/**
	 * Returns the cached proxy for a server, creating it on first request from the extension
	 * registry and binding it to that server's connection. A proxy is cached only when the
	 * connection exists. For an unknown server ID the method returns null.
	 */
	public IProjectManagerServerProxy getProjectManagerServerProxy(String serverID) {
		if (!this.serverProxies.containsKey(serverID)) {
			List container = this.extensionMgr.getNewInstanceOfExtension("projectmanagerserverproxy", "ProjectManagerServerProxy", "ServerProxy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The extension point is expected to provide exactly one proxy implementation; only
			// the first element is used.
			assert container.size() == 1;
			IProjectManagerServerProxy serverProxy = (IProjectManagerServerProxy) container.get(0);
			ServerConnection serverConnection = this.getServerConnectionByServerID(serverID);

			// A proxy for a server ID without a configured connection is neither constructed nor
			// cached.
			if (serverConnection != null) {
				serverProxy.construct(serverConnection);
				this.serverProxies.put(serverID, serverProxy);
			}
		}
		return this.serverProxies.get(serverID);
	}

	/**
	 * Linear scan of the connections the general proxy reports. Returns null when no connection
	 * has that ID.
	 */
	public ServerConnection getServerConnectionByServerID(String serverID) {

		for (ServerConnection sc : this.getConfiguredServerConnections()) {
			if (sc.getServerID().equals(serverID)) {
				return sc;
			}
		}
		return null;
	}

	/**
	 * Warns if the workspace was last used with a client version that is not supported; stores the current version in an
	 * unversioned workspace.
	 */

	private void checkClientVersion() {

		// Keys in the plugin preference store under which the client version and build of the
		// workspace are recorded.
		final String CLIENT_BUILD_NR = "ClientBuildNr"; //$NON-NLS-1$
		final String CLIENT_VERSION_NR = "ClientVersionNr"; //$NON-NLS-1$

		PSCApplicationIdentifier applicationIdentifier = PSCServices.getServiceFacade().getApplicationIdentifier();

		String clientVersion = applicationIdentifier.getClientVersion();
		String clientBuild = applicationIdentifier.getClientBuild();

		ProjectMgr.logger.info("Starting VELREVIA COCKPIT (ClientVersionNr: " + clientVersion + ", " + CLIENT_BUILD_NR + ": " + clientBuild + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		IPreferenceStore preferences = FMCAPlugin.getDefault().getPreferenceStore();

		String workspaceVersion = preferences.getString(CLIENT_VERSION_NR);
		String workspaceBuild = preferences.getString(CLIENT_BUILD_NR);

		// Both stored values must be non-empty to count as a versioned workspace. Otherwise the
		// current version and build are stored. A stored version that differs is not overwritten,
		// so the warning repeats at each start until the values change elsewhere.
		if (!"".equals(workspaceBuild) //$NON-NLS-1$
				&& workspaceBuild != null
				&& !"".equals(workspaceVersion) //$NON-NLS-1$
				&& workspaceVersion != null
				) {
			// The build number is not compared; only the version string decides whether the
			// workspace is supported.
			boolean isSupportedVersion = clientVersion.equals(workspaceVersion)
								|| FURTHER_SUPPORTED_WORKSPACE_VERSIONS.contains(workspaceVersion);

			if (!isSupportedVersion) {
				String message = Messages.getString("DifferingClientVersion.Message")
						+ "\n\n" + Messages.getString("DifferingClientVersion.CurrentWorkspace") + "\n"  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ FramePlugin.getWorkspace().getRoot().getLocation()
						+ "\n\n" + Messages.getString("DifferingClientVersion.OldVersion")  //$NON-NLS-1$ //$NON-NLS-2$
						+ "\n\t" + workspaceVersion + " {" + workspaceBuild + "}"  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ "\n\n" + Messages.getString("DifferingClientVersion.NewVersion")  //$NON-NLS-1$ //$NON-NLS-2$
						+ "\n\t" + clientVersion + " {" + clientBuild + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				ProjectMgr.logger.warn(message);
				// The warning is always logged; the blocking dialog with its single Ignore button
				// appears only when running with user interaction.
				if (!isInScriptMode) {
					MessageDialog messageDialog = new MessageDialog(
							EclipseSWTHelper.getShell(),
							Messages.getString("DifferingClientVersion.Title"),  //$NON-NLS-1$
							null,
							message,
							MessageDialog.WARNING,
							new String[] { Messages.getString("DifferingClientVersion.Ignore")  }, //$NON-NLS-1$
							0
							);
					messageDialog.setBlockOnOpen(true);
					messageDialog.open();
				}

			}
		} else {
			preferences.setValue(CLIENT_BUILD_NR, clientBuild);
			preferences.setValue(CLIENT_VERSION_NR, clientVersion);
		}
	}

	/**
	 * Returns null when no agent with that UID is configured on this client.
	 */
	public ProjectAgent getProjectAgent(String projectUID) {
		return this.projectAgents.get(projectUID);

	}


	/**
	 * Asks the plan editor manager of each opened project in turn and returns the first non-null
	 * controller for the part; null when no opened project claims it.
	 */
	public IExternalPlanEditorControllerExtension getPlanEditorControllerExtension(IWorkbenchPart part) {

		for (ProjectAgent projectAgent : this.projectAgents.values()) {
			if (projectAgent.isOpened()) {
				IExternalPlanEditorControllerExtension ctrl = projectAgent.getPlanEditorManager().getPlanEditorControllerExtension(part);
				if (ctrl != null) {
					return ctrl;
				}
			}
		}
		return null;
	}


	/**
	 * Callback invoked by closeProject after a project closed successfully, with the UID of that
	 * project.
	 */
	public interface IProjectClosedListener {
		public void projectClosed(String projectUID);
	}

	/**
	 * A HashSet, so one listener instance can be registered at most once, and the notification
	 * order is not defined.
	 */
	private final Set<IProjectClosedListener> projectClosedListeners = new HashSet<>();

	/**
	 * Return values of getLicenseConfiguration, chosen by the kind of product license the general
	 * server proxy reports.
	 */
	public static final int LICENSECONFIGURATION_FULL_VERSION = 1;
	public static final int LICENSECONFIGURATION_READER_VERSION = 2;
	public static final int LICENSECONFIGURATION_EXPIRED_FREE_VERSION = 3;
	public static final int LICENSECONFIGURATION_CLIENTSERVER_VERSION_WITHOUT_CLIENTLICENSE = 4;

	/**
	 * The assert rejects registering the same listener twice when assertions are enabled.
	 */
	public void addProjectClosedListener(IProjectClosedListener projectListener) {
		boolean addedOne = this.projectClosedListeners.add(projectListener);
		assert (addedOne);
	}

	public void removeProjectClosedListener(IProjectClosedListener projectListener) {
		boolean removedOne = this.projectClosedListeners.remove(projectListener);
		assert (removedOne);
	}

	/**
	 * Iterates over a copy, so a listener may remove itself, or another listener, from inside
	 * projectClosed without breaking the loop.
	 */
	private void informProjectClosedListeners(String projectUID) {
		Set<IProjectClosedListener> localListeners = new HashSet<>(this.projectClosedListeners);
		for (IProjectClosedListener projectListener : localListeners) {
			projectListener.projectClosed(projectUID);
		}
		// addAll returns true only if the live set holds a listener missing from the copy, that
		// is, one added while notifying.
		assert (!localListeners.addAll(this.projectClosedListeners)) : "No projectClosedListeners must be added during informProjectClosedListeners."; //$NON-NLS-1$
	}


	/**
	 * Closes a project without disconnecting from the server.
	 *
	 * @param projectAgent
	 * @param askUser
	 * @return whether the project was really closed
	 */


	public boolean closeProject(IFrameProjectAgent projectAgent, boolean askUser) {
		// Returns true only when the agent's close reports success; a refused close, for example
		// over unsaved editors, changes nothing here.
		boolean closingSucceeded = false;
		// Passing a shell lets close ask about saving editors. A null shell means no question is
		// asked.
		Shell shellForSavingEditors = askUser ? EclipseSWTHelper.getShell() : null;
		if (projectAgent.close(shellForSavingEditors)) {
			// Fires a refresh event for the agent type so views bound to the project update, then
			// clears the link views before the close listeners run.
			PropertyChanges<IFrameProjectAgent> changes = new PropertyChanges<>(null, projectAgent, null);
			projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IFrameProjectAgent.class);
			LinkView.clearAllLinkViews();
			informProjectClosedListeners(projectAgent.getProjectUID());
			closingSucceeded = true;
		}
		return closingSucceeded;
	}

	/**
	 * Snapshot array of the configured agents that are opened at the time of the call; later opens
	 * and closes do not change it.
	 */
	public ProjectAgent[] getOpenedProjects() {
		ProjectAgent[] configuredProjects = this.getConfiguredProjects();

		ArrayList<ProjectAgent> openedProjects = new ArrayList<>();

		for (ProjectAgent element : configuredProjects) {
			if (element.isOpened()) {
				openedProjects.add(element);
			}
		}
		return openedProjects.toArray(new ProjectAgent[openedProjects.size()]);
	}

	/**
	 * Connecting means fetching the user data through the server's proxy. A canceled login returns
	 * false silently. Any other throwable is logged and handed to the troubleshooting UI, then
	 * false is returned.
	 */
	public boolean connectToServer(String serverID) {
		try {
			IProjectManagerServerProxy serverProxy = this.getProjectManagerServerProxy(serverID);
			serverProxy.getUserData(true);
			return true;
		} catch (LoginCanceledException lce) {
			return false;
		} catch (Throwable ta) {
			logger.error("could not connect to server ", ta); //$NON-NLS-1$
			ServerConnectionFailureUI.troubleshootServerConnectionFailure(EclipseSWTHelper.getShell(), Messages.getString("ProjectMgr.Error_connecting_to_server"), ta); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Disconnects the configured servers one after another through the general proxy; called from
	 * postShutdown.
	 */
	public void disconnectFromAllServers() {
		for (ServerConnection sc : this.getConfiguredServerConnections()) {
			disconnectFromServer(sc.getServerID());

		}

	}

	public void disconnectFromServer(String serverID) {
		this.generalServerProxy.disconnect(serverID);
	}


	/**
	 * The general proxy owns the list of server connections; this manager only reads it.
	 */
	public Collection<ServerConnection> getConfiguredServerConnections() {
		return this.generalServerProxy.getServerConnections();
	}


	/**
	 * Looks the UID up in the server's project list and converts the match to its display name. A
	 * missing project and any throwable from the server both produce the localized unknown project
	 * text instead of an exception.
	 */
	public String getProjectName(String projectUID, String serverID) {
		try {
			Iterator iterator = this.getEOProjectsOnServer(serverID).iterator();

			while (iterator.hasNext()) {
				EOProject project = (EOProject) iterator.next();

				if (project.getProjectUID().equals(projectUID)) {
					return Project.getProjectName(project);
				}
			}
		} catch (Throwable ta) {
			logger.error("could not retrieve projects", ta); //$NON-NLS-1$
		}
		return Messages.getString("ProjectMgr.unknown_project_8"); //$NON-NLS-1$
	}

	/**
	 * @return never returns null
	 */
	public ProjectAgent[] getClosedProjects() {
		// Complement of getOpenedProjects over the same configured agents; an empty array when
		// none are closed.
		ProjectAgent[] configuredProjects = this.getConfiguredProjects();

		ArrayList<ProjectAgent> closedProjects = new ArrayList<>();
		for (int i = 0; i < configuredProjects.length; i++) {
			if (configuredProjects[i].isOpened() == false) {
				closedProjects.add(configuredProjects[i]);
			}
		}
		ProjectAgent[] closedAgents = closedProjects.toArray(new ProjectAgent[closedProjects.size()]);
		return closedAgents;
	}


	/**
	 * Rebuilds the agent map from disk: each subdirectory of the SRV folder is a server folder
	 * whose subdirectories are project folders. Failures to reach the SRV folder are logged and
	 * leave the map empty.
	 */
	private void loadConfiguredProjects(IWorkbenchWindow window) {

		File serversFolder;
		try {
			serversFolder = getServersDirectory();
		} catch (IOException e) {
			logger.error("loadConfiguredProjects() - Invalid project directory ", e); //$NON-NLS-1$
			return;
		}

		// A second check after getServersDirectory, which already throws when the path is not a
		// directory.
		if (serversFolder.isDirectory() == false) {
			logger.error("loadConfiguredProjects() - Invalid project directory " + serversFolder.getAbsolutePath(), null); //$NON-NLS-1$
			return;
		}

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// Progress is measured in 100 units per server folder. With 3 server folders the
				// task has 300 units, folder i starts at i times 100, and
				// createProjectsFromDirectory advances inside that band of 100.
				File[] serverDirectories = serversFolder.listFiles();

				if (serverDirectories.length > 0) {
					JFaceProgressMonitorToProgressDisplayAdapter display = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);
					display.beginQuantifiedTask(
							Messages.getString("ProjectMgr.0"), //$NON-NLS-1$
							serverDirectories.length * 100 // use 100 per monitor task element in order to handle sub-progress properly below
							, false
					);

					for (int i = 0; i < serverDirectories.length; i++) {
						display.reportQuantifiedProgress(i * 100, Messages.getString("ProjectMgr.1")); //$NON-NLS-1$
						if (serverDirectories[i].isDirectory()) {
							// Plain files in the SRV folder, such as stray files, are counted in
							// the total but not loaded.
							createProjectsFromDirectory(serverDirectories[i], display, i * 100);
						}
					}
					display.endTask();
				}
			}
		};

		try {
			// Without a window the runnable runs directly on the calling thread with a progress
			// monitor that shows nothing.
			if (window == null) {
				runnable.run(new ProgressDisplayToJFaceProgressMonitorAdapter(IProgressDisplay.DUMMY));
			} else {
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(window.getShell());
				dialog.setOpenOnRun(true);
				// fork is false and cancelable is false, so the load runs in the UI thread and the
				// user cannot cancel it.
				dialog.run(false, false, runnable);
			}

		} catch (InvocationTargetException ite) {
			ProjectMgr.logger.error("could not load projects", ite); //$NON-NLS-1$
		} catch (InterruptedException ie) {
			ProjectMgr.logger.error("coudl not load projects", ie); //$NON-NLS-1$
		}
	}


	/**
	 * Loads every subfolder that holds a project.properties file as a ProjectAgent and records it
	 * by its UID. A failure on one folder is logged and the loop goes on with the next.
	 */
	private void createProjectsFromDirectory(File directory, final JFaceProgressMonitorToProgressDisplayAdapter display, final int progressBase) {
		File[] projectDirectories = directory.listFiles();
		// The band of 100 units is split into one step per entry plus one spare. With 3 entries
		// the step is 100 / 4 = 25, so progress reaches base + 75 after three projects. Integer
		// division drops the rest.
		final int step = 100 / (projectDirectories.length + 1); // number of projects + 1

		int progress = progressBase;
		for (int i = 0; i < projectDirectories.length; i++) {
			if (projectDirectories[i].isDirectory()) {
				try {
					File propertiesFile = new File(projectDirectories[i], "project.properties"); //$NON-NLS-1$
					// Folders without a properties file are ignored and do not advance the
					// progress.
					if (propertiesFile.exists()) {
						ProjectAgent pc = ProjectAgent.recreateProjectAgent(projectDirectories[i]);
						this.projectAgents.put(pc.getProjectUID(), pc);
						progress = progress + step;
						display.reportQuantifiedProgress(progress,
								Messages.getString("ProjectMgr.2")); //$NON-NLS-1$
					}

				}
				catch (Exception e) {
					logger.error("Error while reading project vom directory " + projectDirectories[i].getAbsolutePath(), e); //$NON-NLS-1$
				}
			}
		}

	}

	/**
	 * @throws IOException
	 */
	public void configureProject(String serverID, String projectUID, String projectName) throws IOException {

		// Adds a project to the local configuration with an empty folder, without contacting the
		// server. A UID that already exists keeps its agent; only a warning is logged.
		ProjectAgent existingProjectAgent = this.getProjectAgent(projectUID);
		if (existingProjectAgent == null) {
			File newProjectFolder = this.createProjectFolder(projectUID, serverID);

			ProjectAgent newProjectAgent = new ProjectAgent(projectUID, projectName, serverID, newProjectFolder);
			this.projectAgents.put(newProjectAgent.getProjectUID(), newProjectAgent);
		} else {
			ProjectMgr.logger.warn("Ignored to configure project " + projectUID + " / " + projectName + " on server " + serverID + ": Project UID already exists on this client"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

	}

	/**
	 * True when any connection reported by the general proxy has this ID.
	 */
	public boolean isConfiguredServer(String serverID) {

		Iterator iterator = this.generalServerProxy.getServerConnections().iterator();

		while (iterator.hasNext()) {
			ServerConnection con = (ServerConnection) iterator.next();

			if (con.getServerID().equals(serverID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Filters the agent map by server ID; the result is a new list that callers may change freely.
	 */
	public List<ProjectAgent> getConfiguredProjectsOfServer(String serverID) {

		assert (serverID != null) : "serverID is missing"; //$NON-NLS-1$

		List<ProjectAgent> projectsOnServer = new ArrayList<>();
		Iterator<ProjectAgent> projectAgentIterator = this.projectAgents.values().iterator();

		while (projectAgentIterator.hasNext()) {
			ProjectAgent projectAgent = projectAgentIterator.next();
			if (projectAgent.getServerID().equals(serverID)) {
				projectsOnServer.add(projectAgent);
			}
		}
		return projectsOnServer;
	}

	/**
	 * True as soon as any agent is configured, whether opened or not.
	 */
	public boolean hasConfiguredProjects() {
		return !this.projectAgents.isEmpty();
	}

	/**
	 * Snapshot array of all agents in the map's undefined iteration order.
	 */
	public ProjectAgent[] getConfiguredProjects() {
		Collection<ProjectAgent> allProjectAgents = this.projectAgents.values();

		return allProjectAgents.toArray(new ProjectAgent[allProjectAgents.size()]);
	}


	/**
	 * @param projectAgent
	 */
	@Deprecated
	public void setActiveProject1(ProjectAgent projectAgent) {
		// Only stores the reference. Nothing here checks that the agent is configured.
		this.activeProject = projectAgent;
	}

	/**
	 * @return the currently active project or <code>null</code> if none is active.
	 */
	@Deprecated
	public ProjectAgent getActiveProject1() {
		// Null after removeProjectConfiguration has run, until it is set again.
		return this.activeProject;
	}

	/**
	 * @param serverID
	 * @return a {@link Collection} filled {@link EOProject} objects.
	 *
	 * @throws ServerNotAvailableException
	 * @throws EXServerException
	 * @throws LoginCanceledException
	 * @throws UnknownServerException
	 */
	public Collection<EOProject> getEOProjectsOnServer(String serverID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {

		// Returns a new modifiable list built from the array the server proxy returns.
		EOProject[] projects = this.getProjectManagerServerProxy(serverID).getAllProjectsOfServer();
		Collection<EOProject> projectsCol = new ArrayList<>(Arrays.asList(projects));

		return projectsCol;
	}


	/**
	 * Creates a new project on the server and fills it in: license and permission checks and the
	 * server create run in the mode-based overload, then this method locks the project, registers
	 * permissions, sets the project attributes, imports a template or creates the report template
	 * root, and commits. Returns null when the overload refuses. When one of the four caught
	 * exception kinds occurs after the project exists, the project is deleted on the server again
	 * before the exception is passed on.
	 */
	public IFrameProjectAgent createNewProject(IWorkbenchPage currentPage, String serverID, String projectUID, String projectName, String projectDescription,
			String projectCopyrightNotice, String projectLanguage, IStreamResource logoFileResource, ProjectFileAccess projectTemplate)
			throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, IOException, ExPrematureEndOfTransfer, ImportFailedException, ExProjectOpenAbortWithMessage {

		IFrameProjectAgent newProjectAgent = null;

		try {
			Shell shell = currentPage == null ? null : currentPage.getWorkbenchWindow().getShell();
			boolean triggerUserOnOpenActions = false;
			// User on-open actions are not triggered, as the project is still being set up here.
			newProjectAgent = createNewProject(projectUID, projectName, projectLanguage, serverID, CREATE_PROJECT_MODE_CREATE_NEW, triggerUserOnOpenActions, currentPage);
			// A null agent means the license or permission checks refused; nothing was created, so
			// null is returned without cleanup.
			if (newProjectAgent != null) {
				// set exclusive lock on the project
				if (newProjectAgent.getFrameLockManager().setExclusiveProjectLock().wasSuccessful() == false) {
					ProjectMgr.logger.error("A project was locked by another client, while this client was trying to create the project");
				}

				// register and commit project and root folder in the permission manager
				newProjectAgent.getFramePermissionManager().permissionOperandCreated(newProjectAgent);
				// The project itself and its root section are both registered as permission
				// operands before the first permission commit.
				newProjectAgent.getFramePermissionManager().permissionOperandCreated(newProjectAgent.getFrameSectionManager().getRootSection());
				newProjectAgent.getFramePermissionManager().commit();

				Collection<IAttribute> attributes = new ArrayList<>();

				IAttribute name = new Attribute(ProjectAttributeTypeProvider.ATTRID_NAME, projectName);
				attributes.add(name);

				IAttribute description = new Attribute(ProjectAttributeTypeProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(projectDescription, null, null));
				attributes.add(description);

				IAttribute copyright = new Attribute(ProjectAttributeTypeProvider.ATTRID_COPYRIGHT, projectCopyrightNotice);
				attributes.add(copyright);

				IAttribute language = new Attribute(ProjectAttributeTypeProvider.ATTRID_LANGUAGE, projectLanguage);
				// A language attribute whose value is null is left out, so the project carries no
				// language attribute rather than an empty one.
				if (language.getAttributeValue() != null) {
					attributes.add(language);
				}

				// The logo file is loaded into temporary storage, marked as referenced so it is
				// kept, and then removed from temporary storage, which leaves only the referenced
				// copy for the attribute.
				if (logoFileResource != null) {
					IFilesManager filesManager = newProjectAgent.getFilesManager();
					FileID imageFileID = filesManager.loadFileIntoTemporaryStorage(logoFileResource);
					filesManager.markFileAsBeeingReferenced(imageFileID);
					filesManager.removeFileFromTemporaryStorage(imageFileID);
					IAttribute logo = new Attribute(ProjectAttributeTypeProvider.ATTRID_LOGO, imageFileID);
					attributes.add(logo);
				}

				// The modification manager and the project refer to each other, so the project is
				// set on the manager after both exist.
				ProjectAttributeModificationManager modManager = new ProjectAttributeModificationManager(newProjectAgent);
				Project project = new Project(newProjectAgent, attributes, modManager);
				modManager.setProject(project);

				newProjectAgent.getProjectMetaDataManager().setNewProject(project);

				// import project template
				String commitComment;
				// The commit comment is localized in the project's own language, not the UI
				// language; with a template it also names the template file.
				if (projectTemplate != null) {
					newProjectAgent.getFrameDataImporter().importProjectTemplate(projectTemplate, shell);
					commitComment = NLS.bind(Messages.getString("ProjectMgr.created_from_template", new Locale(projectLanguage)), projectTemplate.getProjectFileName()); //$NON-NLS-1$
				} else {
					commitComment = Messages.getString("ProjectMgr.created", new Locale(projectLanguage)); //$NON-NLS-1$
					ReportTemplateFoldersManager.createRootFolder(newProjectAgent);
				}
				// Second permission commit, covering permission changes made while importing the
				// template or creating the root folder.
				newProjectAgent.getFramePermissionManager().commit();

				// commit to server or report database
				if (newProjectAgent.getFrameServerProxy().isCommitable()) {
					newProjectAgent.commitProject(commitComment, false, true, shell);
				}

			}
		} catch (IOException e1) {
			// Cleanup deletes the project on the server through the singleton and then passes the
			// original exception on. Exceptions not caught here propagate without cleanup.
			deleteProjectIfCreated(newProjectAgent, currentPage);
			throw e1;
		} catch (ImportFailedException e1) {
			deleteProjectIfCreated(newProjectAgent, currentPage);
			throw e1;
		} catch (JvmExternalResourceInteractionException jeriE) {
			// File system errors reach the caller as an ImportFailedException carrying the
			// standard file system error message.
			deleteProjectIfCreated(newProjectAgent, currentPage);
			throw new ImportFailedException(FileSystemErrorMessageDialogue.getFileSystemErrorMessage());
		} catch (ExProjectOpenAbortWithMessage e1) {
			deleteProjectIfCreated(newProjectAgent, currentPage);
			throw e1;
		}

		return newProjectAgent;
	}

	/**
	 * No-op for null, so failures raised before any agent existed do not try a deletion.
	 */
	private static void deleteProjectIfCreated(IFrameProjectAgent projectAgent, IWorkbenchPage currentPage) {
		if (projectAgent != null) {
			ProjectMgr.getProjectMgr().deleteProjectOnServer(projectAgent, currentPage);
		}
	}

	/**
	 * SIDE EFFECT: Open the new project
	 *
	 * @return the new ProjectAgent, or <code>null</code> if the project could not be created.
	 * @throws ServerNotAvailableException
	 * @throws EXServerException
	 * @throws LoginCanceledException
	 * @throws UnknownServerException
	 * @throws IOException
	 * @throws ExProjectOpenAbortWithMessage
	 */
	public ProjectAgent createNewProject(String projectUID, String projectName, String projectLanguage, String serverID, int mode, boolean triggerUserOnOpenActions, IWorkbenchPage currentPage)
			throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, IOException,
			ExProjectOpenAbortWithMessage {

		// Creates or checks out a project and opens it. Both modes first decide whether the
		// licenses allow it. Create mode also checks the server permission, creates the project on
		// the server and calls the module controller's projectCreated hook. Returns null when a
		// license or permission check refuses.
		assert serverID != null : "serverID can't be null!"; //$NON-NLS-1$
		assert (mode == CREATE_PROJECT_MODE_CREATE_NEW || mode == CREATE_PROJECT_MODE_CHECKOUT);

		IProjectManagerServerProxy serverProxy = this.getProjectManagerServerProxy(serverID);

		// Counts the projects configured on this client across all servers, not only on the target
		// server.
		int nrOfProjects = this.getProjectMgr().getConfiguredProjects().length;
		int maxProjects = 0;
		boolean hasCreateProjectLicense = false;

		// A negative maximum means no limit, since the first branch applies only when maxProjects
		// is at least zero. With a maximum of 2 and 2 configured projects, the request is refused
		// whatever the other licenses say.
		maxProjects = ClientFunctionLicenseTypeProjectsNumber.getMaxNumberOfProjects(serverProxy.getFunctionLicenseManager());
		IClientFunctionLicense createProjectLicense = serverProxy.getFunctionLicenseManager().findClientFunctionLicense(ClientFunctionLicenseTypeProjectsCreate.getInstance());
		IClientFunctionLicense loadProjectLicense = serverProxy.getFunctionLicenseManager().findClientFunctionLicense(ClientFunctionLicenseTypeProjectsLoad.getInstance());
		// Branch order matters: the project limit wins, then the case of having only the load
		// license, then the license matching the mode.
		if (maxProjects >= 0 && maxProjects <= nrOfProjects) {
			hasCreateProjectLicense = false;
		} else if ((createProjectLicense == null || createProjectLicense.getValue().equals(Boolean.FALSE))
				&& loadProjectLicense != null
				&& loadProjectLicense.getValue().equals(Boolean.TRUE)) {
			// With only the load license, checking out is allowed, while creating depends on
			// whether the server lets readers create projects.
			if (mode == CREATE_PROJECT_MODE_CREATE_NEW) {
				hasCreateProjectLicense = serverProxy.canReaderCreateProjectsOnThisServer();
			} else {
				hasCreateProjectLicense = true;
			}
		} else if ((mode == CREATE_PROJECT_MODE_CREATE_NEW && createProjectLicense != null && createProjectLicense.getValue().equals(Boolean.TRUE))
				|| (mode == CREATE_PROJECT_MODE_CHECKOUT && loadProjectLicense != null && loadProjectLicense.getValue().equals(Boolean.TRUE))) {
			hasCreateProjectLicense = true;
		} else {
			hasCreateProjectLicense = false;
		}

		// A refused license returns null without any dialog; a missing create permission shows an
		// error dialog and also returns null.
		if (hasCreateProjectLicense) {

			if (mode == CREATE_PROJECT_MODE_CREATE_NEW && !ServerPermissionChecker.mayCreateProjects(serverID, true)) {
				MessageDialog mDialog = new MessageDialog(
						EclipseSWTHelper.getShell(),
						Messages.getString("ProjectMgr.NoPermissionToCreateProject"), //$NON-NLS-1$
						null,
						Messages.getString("ProjectMgr.NoPermissionToCreateProject.Detailed"), //$NON-NLS-1$
						MessageDialog.ERROR,
						new String[] { IDialogConstants.OK_LABEL  },
						0
						);
				mDialog.open();
				return null;
			}

			// Folder and agent exist before the server call, so a failed create must undo both;
			// the finally block below does that.
			File newProjectFolder = this.createProjectFolder(projectUID, serverID);

			ProjectAgent newProjectAgent = new ProjectAgent(projectUID, projectName, serverID, newProjectFolder);
			this.projectAgents.put(newProjectAgent.getProjectUID(), newProjectAgent);

			// The server gets a minimal project holding just the name and language attributes; the
			// other attributes are set later by the other createNewProject.
			if (mode == CREATE_PROJECT_MODE_CREATE_NEW) {

				EOProject newProject = new EOProject();
				newProject.setUID(projectUID);

				EOAttributeTypeID nameAttributeTypeID = new EOAttributeTypeID(ProjectAttributeTypeProvider.ATTRID_NAME.getUID(), "name"); //$NON-NLS-1$
				EOString eoName = new EOString(projectName);
				EOAttribute eoNameAttribute = new EOAttribute();
				eoNameAttribute.setAttributeTypeID(nameAttributeTypeID);
				eoNameAttribute.setValueAsEO(eoName);
				newProject.addAttribute(eoNameAttribute);

				EOAttributeTypeID languageAttributeTypeID = new EOAttributeTypeID(ProjectAttributeTypeProvider.ATTRID_LANGUAGE.getUID(), "language"); //$NON-NLS-1$
				EOString eoLanguage = new EOString(projectLanguage);
				EOAttribute eoLangaugeAttribute = new EOAttribute();
				eoLangaugeAttribute.setAttributeTypeID(languageAttributeTypeID);
				eoLangaugeAttribute.setValueAsEO(eoLanguage);
				newProject.addAttribute(eoLangaugeAttribute);

				// The flag is set only after a normal return, so the finally block can tell
				// whether an exception left the server create incomplete. The exception still
				// propagates after cleanup.
				boolean createdOnServer = false;
				try {
					this.getProjectManagerServerProxy(serverID).createProjectOnServer(newProject, newProjectFolder);
					createdOnServer = true;
				} finally {
					// A failed create removes the agent from the map and deletes its folder. A
					// failure to delete the folder is logged and does not replace the original
					// exception.
					if (!createdOnServer) {
						this.projectAgents.remove(newProjectAgent.getProjectUID());
						try {
							FileHelper.deleteExistingFileOrDirectory(newProjectFolder);
						} catch (JvmExternalResourceInteractionException jeri) {
							ProjectMgr.logger.error(jeri.getLocalizedMessage(), jeri);
						}
					}
				}
			}
			try {
				// The first argument is true only in create mode. The module hook runs only if the
				// new project actually ended up opened.
				newProjectAgent.openWithProgressbar(mode == CREATE_PROJECT_MODE_CREATE_NEW, triggerUserOnOpenActions, currentPage);

				if (mode == CREATE_PROJECT_MODE_CREATE_NEW && newProjectAgent.isOpened()) {
					newProjectAgent.getModuleController().projectCreated();
				}

			} catch (InterruptedException e) {
				ProjectMgr.logger.error("could not init project ", e); //$NON-NLS-1$
			}
			// An interrupted open is logged and not rethrown; the agent is still selected,
			// announced to the existence listeners and returned.
			ProjectView.select(newProjectAgent);

			// Existence listeners are told about both created and checked out projects.
			for (IProjectExistenceListener projectExistanceListener : this.existanceListeners) {
				projectExistanceListener.projectCreated(newProjectAgent);
			}

			return newProjectAgent;
		} else {
			return null;
		}
	}

	/**
	 * Resolves the project folder under the server's folder and makes sure it exists and is empty.
	 */
	private File createProjectFolder(String projectUID, String serverID) throws IOException {

		File newProjectFolder = this.getProjectFolder(projectUID, serverID);

		try {
			// A leftover folder is unexpected and fails the assert when assertions are on; without
			// assertions it is deleted and recreated below.
			if (newProjectFolder.exists()) { // something is wrong here
				ProjectMgr.logger.warn("Obsolete project?-directory " + newProjectFolder.toString() + " for project with UID " + projectUID + " found. Will delete/recreate it now to ensure it is empty."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				assert (false);
			}

			// Deleting before creating guarantees an empty folder even when an old folder held
			// files.
			FileHelper.deleteFileOrDirectory(newProjectFolder);
			FileHelper.ensureDirectoryExistance(newProjectFolder);
		} catch (JvmExternalResourceInteractionException jeri) {
			throw jeri.toIOException();
		}

		return newProjectFolder;
	}


	/**
	 * Convenience overload that always asks the user before deleting.
	 */
	public void deleteProjectOnClient(IFrameProjectAgent projectAgent, Shell parentShell) {
		this.deleteProjectOnClient(projectAgent, true, parentShell);
	}

	/**
	 * Removes a project from this client only. The confirmation text gains a note when the server
	 * keeps its own copy.
	 */
	public void deleteProjectOnClient(IFrameProjectAgent projectAgent, boolean askUser, Shell parentShell) {

		// Starts as 0, the index of the Delete button, so calls with askUser false go straight to
		// removal.
		int success = 0;

		if (askUser) {

			String question = Messages.getString("ProjectMgr.Do_you_really_want_to_delete_the_project"); //$NON-NLS-1$

			// The server proxy is asked whether it keeps a copy, to tell the user that only the
			// local copy goes away.
			if (this.getProjectManagerServerProxy(projectAgent.getServerID()).serverKeepsCopy()) {
				question = question + Messages.getString("ProjectMgr.The_project_will_only_be_deleted_on_the_client"); //$NON-NLS-1$
			}

			MessageDialog removeProjectDialog = new MessageDialog(
					EclipseSWTHelper.getShell(),
					Messages.getString("ProjectMgr.Delete_Project_29"), //$NON-NLS-1$
					Icons.getVelreViaLogo(),
					question,
					MessageDialog.QUESTION,
					new String[] { Messages.getString("ProjectMgr.Delete_31"), Messages.getString("ProjectMgr.Cancel_32")  }, //$NON-NLS-1$ //$NON-NLS-2$
					1
					);
			// Button index 0 is Delete and 1 is Cancel, which is also the default button; only 0
			// removes the project.
			success = removeProjectDialog.open();
		}

		if (success == 0) {
			this.removeProjectConfiguration(projectAgent);
			for (IProjectExistenceListener projectExistanceListener : this.existanceListeners) {
				projectExistanceListener.projectDeleted(projectAgent);
			}
		} else {
			return;
		}
	}

	/**
	 * Runs the offline or online preparation, which may release locks, talk to the server and ask
	 * the user. On success it closes the project, removes it from the map, clears the active
	 * project, refreshes the view and deletes the project folder. Returns whether the preparation
	 * allowed the removal.
	 */
	private boolean removeProjectConfiguration(IFrameProjectAgent projectAgent) {
		boolean success = true;

		if (projectAgent.getOfflineModeManager().isInOfflineMode()) {
			success = ProjectMgr.prepareRemoveProjectConfigurationInOfflineMode(projectAgent);
		} else {
			success = this.prepareRemoveProjectConfigurationInOnlineMode(projectAgent);
		}

		if (success) {
			// Closed with no shell, so editors are not offered for saving.
			this.closeProject(projectAgent, false);

			// remove from configuration
			this.projectAgents.remove(projectAgent.getProjectUID());
			File root = projectAgent.getProjectRoot();

			// Cleared whatever project was active, not only when it was this one.
			this.activeProject = null;

			ProjectView.refresh1();

			try {
				// A failure to delete the folder is logged; the project stays removed from the
				// configuration.
				FileHelper.deleteExistingFileOrDirectory(root); // delete the project directory
			} catch (JvmExternalResourceInteractionException e) {
				ProjectMgr.logger.error(e.getLocalizedMessage(), e);
			}
		}
		return success;
	}

	/**
	 * Offline deletion path. The user can go online (Yes), which opens the project if needed and
	 * leaves offline mode, or use the hyperlink to confirm removal without a connection. Returns
	 * false when the user cancels or leaving offline mode fails.
	 */
	private static boolean prepareRemoveProjectConfigurationInOfflineMode(IFrameProjectAgent projectAgent) {
		final Shell parentShell = EclipseSWTHelper.getShell();
		final IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(null);

		// One-element arrays act as mutable flags that the anonymous hyperlink listener can set.
		boolean[] success = new boolean[] { true };
		final boolean[] forceDeletionWithoutConnection = new boolean[1];

		// message signals that the corpse will be removed in spite of offline mode
		MessageDialog removeProjectCorpseDialog = new MessageDialog(
				parentShell,
				Messages.getString("ProjectMgr.DeleteProject.InSpiteOfOfflineMode.Title"), //$NON-NLS-1$
				Icons.getVelreViaLogo(),
				Messages.getString("ProjectMgr.DeleteProject.InSpiteOfOfflineMode.Message"), //$NON-NLS-1$
				MessageDialog.WARNING,
				new String[] { IDialogConstants.PROCEED_LABEL, IDialogConstants.CANCEL_LABEL  },
				1);

		// The hyperlink closes the question dialog and opens the warning. Proceed (index 0) sets
		// the force flag; Cancel (index 1) clears success.
		final IHyperlinkListener hyperlinkListener = new IHyperlinkListener() {
			@Override
			public void linkEntered(HyperlinkEvent e) {
				Hyperlink hyperlink = (Hyperlink) e.getSource();
				hyperlink.setForeground(hyperlink.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
				Hyperlink hyperlink = (Hyperlink) e.getSource();
				hyperlink.setForeground(hyperlink.getDisplay().getSystemColor(SWT.COLOR_BLUE));
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				Hyperlink hyperlink = (Hyperlink) e.getSource();
				hyperlink.getShell().close();
				if (removeProjectCorpseDialog.open() == 1) {
					success[0] = false;
				} else {
					forceDeletionWithoutConnection[0] = true;
				}
			}
		};

		// message signals to go to server and open it to delete it properly
		MessageDialogWithHyperlink removeProjectDialog = new MessageDialogWithHyperlink(
				parentShell,
				Messages.getString("ProjectMgr.DeleteProject.InOffModeNotPossible.Title"), //$NON-NLS-1$
				Icons.getVelreViaLogo(),
				Messages.getString("ProjectMgr.DeleteProject.InOffModeNotPossible.Message"), //$NON-NLS-1$
				MessageDialog.QUESTION,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL },
				1,
				hyperlinkListener,
				Messages.getString("ProjectMgr.DeleteProject.InOffModeNotPossible.HyperlinkLabel"), //$NON-NLS-1$
				Messages.getString("ProjectMgr.DeleteProject.InOffModeNotPossible.HyperlinkText")); //$NON-NLS-1$

		// dialog and corpse removal
		if (removeProjectDialog.open() == 0) {
			// Holds an abort raised while opening; server and login failures while opening are
			// ignored, and leaving offline mode is still tried.
			ExProjectOpenAbortWithMessage exceptionWhileOpeningProjectInOfflineMode = null;
			// Leaving offline mode needs an opened project, so a closed one is opened first
			// without user on-open actions.
			if (!projectAgent.isOpened()) {

				try {
					boolean triggerUserOnOpenActions = false;
					projectAgent.open(false, triggerUserOnOpenActions, currentPage);

				} catch (LoginCanceledException e) {
					// ignore
				} catch (ServerNotAvailableException e) {
					// ignore
				} catch (UnknownServerException e) {
					// ignore
				} catch (EXServerException e) {
					// ignore
				} catch (ExProjectOpenAbortWithMessage e) {
					exceptionWhileOpeningProjectInOfflineMode = e;
					logger.error("Exception while opening project in offline mode (project deletion)", e); //$NON-NLS-1$
				}
			}
			// Leaving offline mode counts as a success only if the manager reports the project is
			// no longer offline afterwards.
			if (null == exceptionWhileOpeningProjectInOfflineMode) {
				// project in offline mode and opened, now leave mode
				try {
					projectAgent.getOfflineModeManager().leaveMode(currentPage);
					if (projectAgent.getOfflineModeManager().isInOfflineMode()) {
						success[0] = false;
					}
				} catch (EXOfflineMode exOM) {
					success[0] = false;

					// The exception's level is mapped to the severity shown in the problems
					// dialog: 2 becomes 3, 3 becomes 4, and any other level becomes 2.
					int exceptionLevel = exOM.getExceptionLevel();
					int exceptionLevelForDialog;
					String dialogTitle;
					switch (exceptionLevel) {
						case 2:
							dialogTitle = Messages.getString("ProjectMgr.DeleteProject.ErrorLeavingOffMode.Warning"); //$NON-NLS-1$
							exceptionLevelForDialog = 3;
							break;
						case 3:
							dialogTitle = Messages.getString("ProjectMgr.DeleteProject.ErrorLeavingOffMode.Information"); //$NON-NLS-1$
							exceptionLevelForDialog = 4;
							break;
						default:
							dialogTitle = Messages.getString("ProjectMgr.DeleteProject.ErrorLeavingOffMode.Exception"); //$NON-NLS-1$
							exceptionLevelForDialog = 2;
							break;
					}
					String humanReadableDescriptionOfConsequence = Messages.getString("ProjectMgr.DeleteProject.CannotLeaveOffMode"); //$NON-NLS-1$
					IModificationProblem mProblem = new ModificationProblem(exOM, exceptionLevelForDialog, humanReadableDescriptionOfConsequence);
					Collection<IModificationProblem> mProblems = new ArrayList<>();
					mProblems.add(mProblem);
					ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(
							mProblems,
							dialogTitle,
							parentShell);
					mpDialog.open();
				}
			} else {
				// error occurred while opening project
				MessageDialog errorOpeningOfflineProject = new MessageDialog(
						parentShell,
						Messages.getString("ProjectMgr.DeleteProject.ErrorOpeningOffProject.Title"), //$NON-NLS-1$
						Icons.getVelreViaLogo(),
						Messages.getString("ProjectMgr.DeleteProject.ErrorOpeningOffProject.Message"), //$NON-NLS-1$
						MessageDialog.ERROR,
						new String[] { IDialogConstants.OK_LABEL  },
						1);
				errorOpeningOfflineProject.open();
			}
		} else {
			// Reached when the question dialog ended without Yes, including when the hyperlink
			// closed it. Success survives only if the force flag was set by the hyperlink path.
			if (!forceDeletionWithoutConnection[0]) {
				success[0] = false;
			}
		}
		return success[0];
	}

	/**
	 * @param projectAgent
	 * @return whether the project configuration may be removed
	 */
	private boolean prepareRemoveProjectConfigurationInOnlineMode(IFrameProjectAgent projectAgent) {
		// Online deletion path: releases all locks on the project so that other clients can delete
		// it, connecting and opening the project first when needed. Success is also set when the
		// server reports the project no longer exists. On other failures, the user can still force
		// removal through a hyperlink.
		final Shell parentShell = EclipseSWTHelper.getShell();
		final IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(null);

		// continueDeletion false means the user stopped the deletion; the failure dialog at the
		// end is then skipped.
		boolean[] success = new boolean[] { true };
		boolean[] continueDeletion = new boolean[] { true };
		final boolean[] forceDeletionWithoutConnection = new boolean[1];

		Exception thrownServerExceptionWhileOpenProject = null;

		// RELEASE ALL LOCKS TO LET OTHER CLIENTS DELETE THE PROJECT
		if (projectAgent.isOpened()) {
			// Editors go to view mode without saving, as the project is about to be removed, and
			// then every lock held in the project is released.
			projectAgent.switchAllEditorsIntoViewModeWithoutSaving(parentShell);
			success[0] = projectAgent.getLockManager().releaseAllLocks(); // release all locks for the entire project
		} else {
			// ask for opening the project to delete objects
			ServerConnection serverConnection = this.getGeneralServerProxy().getServerConnection(projectAgent.getServerID());
			// Only a disconnected server prompts; with a live connection the code goes straight to
			// the existence check.
			if (serverConnection.isConnected() == false) {
				MessageDialog removeProjectDialog = new MessageDialog(
						parentShell,
						Messages.getString("ProjectMgr.DeleteProject.InSpiteOfNoConnection.Title"), //$NON-NLS-1$
						Icons.getVelreViaLogo(),
						Messages.getString("ProjectMgr.DeleteProject.InSpiteOfNoConnection.Message"), //$NON-NLS-1$
						MessageDialog.WARNING,
						new String[] { IDialogConstants.PROCEED_LABEL, IDialogConstants.CANCEL_LABEL  },
						1);

				// Same pattern as the offline path: the hyperlink closes the question and opens a
				// warning. Cancel stops the deletion; Proceed sets the force flag and skips the
				// server check.
				final IHyperlinkListener hyperlinkListener = new IHyperlinkListener() {
					@Override
					public void linkEntered(HyperlinkEvent e) {
						Hyperlink hyperlink = (Hyperlink) e.getSource();
						hyperlink.setForeground(hyperlink.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					}

					@Override
					public void linkExited(HyperlinkEvent e) {
						Hyperlink hyperlink = (Hyperlink) e.getSource();
						hyperlink.setForeground(hyperlink.getDisplay().getSystemColor(SWT.COLOR_BLUE));
					}

					@Override
					public void linkActivated(HyperlinkEvent e) {
						Hyperlink hyperlink = (Hyperlink) e.getSource();
						hyperlink.getShell().close();
						if (removeProjectDialog.open() == 1) {
							// don't proceed in delete
							continueDeletion[0] = false;
							success[0] = false;
						} else {
							forceDeletionWithoutConnection[0] = true;
						}
					}
				};

				// get dialog responce if to connect
				MessageDialogWithHyperlink askForConnectToServer = new MessageDialogWithHyperlink(
						parentShell,
						Messages.getString("ProjectMgr.DeleteProject.ShallConnect.Title"), //$NON-NLS-1$
						Icons.getVelreViaLogo(),
						Messages.getString("ProjectMgr.DeleteProject.ShallConnect.Message"), //$NON-NLS-1$
						MessageDialog.QUESTION,
						new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL },
						1,
						hyperlinkListener,
						Messages.getString("ProjectMgr.DeleteProject.ShallConnect.HyperlinkLabel"), //$NON-NLS-1$
						Messages.getString("ProjectMgr.DeleteProject.ShallConnect.HyperlinkText")); //$NON-NLS-1$

				// NO = 1
				if (askForConnectToServer.open() == 1) {
					continueDeletion[0] = false;
					success[0] = false;
				}
			}

			// CONNECTED, check if REALLY present on server
			if (!forceDeletionWithoutConnection[0] && continueDeletion[0]) {
				// Updated before each stage, so a logged error names the stage that failed.
				String loggerMessage = null;
				try {
					IProjectManagerServerProxy serverproxy = this.getProjectManagerServerProxy(projectAgent.getServerID());
					// The login is forced first, so a canceled login appears as
					// LoginCanceledException here rather than later.
					serverproxy.forceLogin();

					// ASK FOR PROJECT DETAILS, if still present on server
					EOGenericMessage metadataReqContent = new EOGenericMessage();
					// Asks the server for the project by UID with an empty list child; a null
					// response is taken to mean the project no longer exists.
					metadataReqContent.addAttribute("uid", projectAgent.getProjectUID()); //$NON-NLS-1$
					metadataReqContent.addChild(new EOList(0));
					loggerMessage = "Check if project still exists on server fails. [project deletion]"; //$NON-NLS-1$
					EOServerResponse response = serverproxy.sendRequest("frame.project", "frame.GetProject", metadataReqContent); //$NON-NLS-1$ //$NON-NLS-2$
					// Throwing lands in the dedicated empty catch, which leaves success true: a
					// project that is gone from the server can be removed locally without
					// releasing locks.
					if (response == null) {
						throw new EXProjectDoesNotExist(projectAgent.getProjectUID());
					}

					// OPEN PROJECT AND RELEASE ALL LOCKS
					loggerMessage = "Project cannot be opened, locks could not be released. [project deletion]"; //$NON-NLS-1$
					// Opening is needed because locks are released through the lock manager of an
					// opened project; a failed open counts as failure.
					boolean triggerUserOnOpenActions = false;
					// When the open returns true, the result of releasing all locks decides
					// success.
					if (projectAgent.open(false, triggerUserOnOpenActions, currentPage)) {
						success[0] = projectAgent.getLockManager().releaseAllLocks(); // release all locks for the entire project
					} else {
						success[0] = false;
					}
				} catch (LoginCanceledException e) {
					success[0] = false;
					thrownServerExceptionWhileOpenProject = e;
					logger.error(loggerMessage, e);
				} catch (ServerNotAvailableException e) {
					success[0] = false;
					logger.error(loggerMessage, e);
				} catch (UnknownServerException e) {
					success[0] = false;
					thrownServerExceptionWhileOpenProject = e;
					logger.error(loggerMessage, e);
				} catch (EXProjectDoesNotExist exist) {
					// intentionally empty, to have a code path for success
				} catch (EXServerException e) {
					success[0] = false;
					thrownServerExceptionWhileOpenProject = e;
					logger.error(loggerMessage, e);
				} catch (ExProjectOpenAbortWithMessage e) {
					success[0] = false;
					thrownServerExceptionWhileOpenProject = e;
					logger.error(loggerMessage, e);
				}
			}
		}

		// failure caused by server and project present
		if (!success[0] && continueDeletion[0]) {
			// The standard message is used when no exception was recorded, as for a server that is
			// not available; otherwise the message of the recorded exception is inserted.
			String dialogMessage = Messages.getString("ProjectMgr.DeleteProject.CantDeleteCauseException.StandardMessage"); //$NON-NLS-1$
			boolean showDialog = true;

			// A canceled login gives no dialog, so the method returns false without asking.
			if (thrownServerExceptionWhileOpenProject != null) {
				// The dialog message is still built here even though this case shows no dialog.
				if (thrownServerExceptionWhileOpenProject instanceof LoginCanceledException) {
					// the user canceled the login, no dialog
					showDialog = false;
				}
				dialogMessage = NLS.bind(Messages.getString("ProjectMgr.DeleteProject.CantDeleteCauseException.ServerExceptionMessage"), //$NON-NLS-1$
						new Object[] { thrownServerExceptionWhileOpenProject.getMessage() });
			}
			if (showDialog) {
				// message signals delete in spite of server exception
				MessageDialog removeProjectDialog = new MessageDialog(
						parentShell,
						Messages.getString("ProjectMgr.DeleteProject.InSpiteOfServerException.Title"), //$NON-NLS-1$
						Icons.getVelreViaLogo(),
						Messages.getString("ProjectMgr.DeleteProject.InSpiteOfServerException.Message"), //$NON-NLS-1$
						MessageDialog.WARNING,
						new String[] { IDialogConstants.PROCEED_LABEL, IDialogConstants.CANCEL_LABEL  },
						1);

				// The hyperlink lets the user delete despite the failure: Proceed (index 0) in the
				// warning turns success back to true.
				final IHyperlinkListener hyperlinkListener = new IHyperlinkListener() {
					@Override
					public void linkEntered(HyperlinkEvent e) {
						Hyperlink hyperlink = (Hyperlink) e.getSource();
						hyperlink.setForeground(hyperlink.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					}

					@Override
					public void linkExited(HyperlinkEvent e) {
						Hyperlink hyperlink = (Hyperlink) e.getSource();
						hyperlink.setForeground(hyperlink.getDisplay().getSystemColor(SWT.COLOR_BLUE));
					}

					@Override
					public void linkActivated(HyperlinkEvent e) {
						Hyperlink hyperlink = (Hyperlink) e.getSource();
						hyperlink.getShell().close();
						// This listener has no Cancel branch; cancelling just leaves success
						// false.
						if (removeProjectDialog.open() == 0) {
							success[0] = true; // delete in spite of the server exception
						}
					}
				};

				// The OK-only error dialog blocks until closed, so any change made through the
				// hyperlink is in place before success is returned.
				MessageDialogWithHyperlink informAboutServerException = new MessageDialogWithHyperlink(
						parentShell,
						Messages.getString("ProjectMgr.DeleteProject.CantDeleteCauseException.Title"), //$NON-NLS-1$
						Icons.getVelreViaLogo(),
						dialogMessage,
						MessageDialog.ERROR,
						new String[] { IDialogConstants.OK_LABEL  },
						1,
						hyperlinkListener,
						Messages.getString("ProjectMgr.DeleteProject.InSpiteOfServerException.HyperlinkLabel"), //$NON-NLS-1$
						Messages.getString("ProjectMgr.DeleteProject.InSpiteOfServerException.HyperlinkText")); //$NON-NLS-1$
				informAboutServerException.open();
			}
		}
		return success[0];
	}

	/**
	 * Deletes a project on its server. Admin users may delete directly. Other users need the
	 * deleteProjectOnServer permission, which can only be checked on an opened project, so a
	 * closed project is opened first. The local configuration is removed before the server request
	 * is sent.
	 */
	public void deleteProjectOnServer(IFrameProjectAgent projectToDelete, IWorkbenchPage currentPage){
		Shell shell = currentPage == null ? null : currentPage.getWorkbenchWindow().getShell();

		// A null proxy for an unknown server would fail on the admin check below.
		IProjectManagerServerProxy serverProxy = this.getProjectManagerServerProxy(projectToDelete.getServerID());
		boolean delete = false;
		boolean wasClosed = false;
		boolean isAdmin = false;
		try {
			// isAdminUser with false; its exceptions are caught below and leave delete false, so
			// nothing is removed.
			if (!serverProxy.isAdminUser(false)) {
				wasClosed = !projectToDelete.isOpened();
				// Open failures are logged. An abort with a message is also shown to the user. In
				// all these cases the project stays closed and delete ends up false.
				if (!projectToDelete.isOpened()) {
					// open project, so that the permissions can be checked
					try {
						boolean triggerUserOnOpenActions = false;
						projectToDelete.openWithProgressbar(false, triggerUserOnOpenActions, currentPage);
					} catch (LoginCanceledException e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (ServerNotAvailableException e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (UnknownServerException e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (EXServerException e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (InterruptedException e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (ExProjectOpenAbortWithMessage e) {
						logger.error("could not execute", e); //$NON-NLS-1$

						projectToDelete.showProjectOpenAbortWithMessageDialog(shell, e);
					}

				}
				// Deletion goes ahead only if the project is now opened, whether it already was or
				// was just opened.
				delete = projectToDelete.isOpened();
				// wasClosed ends true only when this method opened the project, so only then is it
				// closed again after a refused permission.
				wasClosed = wasClosed && delete;
			} else {
				// Admins skip opening and the permission check; isAdmin short-circuits the check
				// below.
				isAdmin = true;
				delete = true;
			}
		} catch (ServerNotAvailableException e1) {
			logger.error("could not execute", e1); //$NON-NLS-1$
		} catch (EXServerException e1) {
			logger.error("could not execute", e1); //$NON-NLS-1$
		} catch (LoginCanceledException e1) {
			logger.error("could not execute", e1); //$NON-NLS-1$
		}

		// The permission is checked against the agent itself as operand, with a null second
		// argument.
		if (delete) {
			if (isAdmin || projectToDelete.getFramePermissionChecker().hasPermission("deleteProjectOnServer", (String) null, (IPermissionOperand) projectToDelete)) { //$NON-NLS-1$
				try {
					// Local removal runs its own preparation dialogs and may decline; the server
					// delete below is still sent even then.
					this.removeProjectConfiguration(projectToDelete);
					this.getProjectManagerServerProxy(projectToDelete.getServerID()).deleteProjectOnServer(projectToDelete.getProjectUID());
				} catch (EXServerException e) {
					ProjectMgr.logger.error("deleteProjectOnServer() - Server Exception while deleting project", e); //$NON-NLS-1$
					PSCServices.getServiceFacade().showException(e, Messages.getString("ProjectMgr.Server_Exception_while_deleting_project_45")); //$NON-NLS-1$
				} catch (ServerNotAvailableException e) {
					ProjectMgr.logger.warn("deleteProjectOnServer() - Server not available while deleting project", e); //$NON-NLS-1$
				} catch (UnknownServerException e) {
					ProjectMgr.logger.warn("deleteProjectOnServer() - Server is unknown when deleting project", e); //$NON-NLS-1$
				} catch (LoginCanceledException e) {
					// don't show any exception
				}
			} else {
				MessageDialog mDialog = new MessageDialog(
						shell,
						Messages.getString("ProjectMgr.cannot_delete_project"), //$NON-NLS-1$
						null,
						Messages.getString("ProjectMgr.insufficient_permissions"), //$NON-NLS-1$
						MessageDialog.ERROR,
						new String[] { IDialogConstants.OK_LABEL  },
						0
						);
				mDialog.open();
				// Restores the closed state for a project opened only to check permissions.
				if (wasClosed) {
					projectToDelete.close(null);
				}
			}
		}
	}

	/**
	 * each project agent is mapped to a directory by it projectID
	 *
	 * @param projectID
	 * @param serverID
	 * @return the project directory
	 * @throws IOException
	 */
	private File getProjectFolder(String projectID, String serverID) throws IOException {

		// Project folders live directly under the server folder and are named by the project UID.
		File serverFolder = calculateServerFolder(serverID);

		File projectFolder = new File(serverFolder, projectID);
		return projectFolder;
	}

	/**
	 * Returns just the folder name, such as "1000". Calling it can create the server folder as a
	 * side effect.
	 */
	public static String calculateServerFolderName(String serverID) throws IOException {
		return calculateServerFolder(serverID).getName();
	}

	/**
	 * file name tags used to assign internal numbers to server uids
	 */
	private static File calculateServerFolder(String serverID) throws IOException {

		// Maps a server ID to its folder: the folder holding a tag file named after the server ID
		// with the suffix .serveruid. If none exists, a new folder with a hex name is created
		// together with its tag file.
		assert serverID != null;
		File serversFolder = getServersDirectory();

		// The tag file name is the server ID followed by the .serveruid suffix; only its presence
		// is checked, never its content.
		String relTagFileName = serverID + ".serveruid"; //$NON-NLS-1$

		File serverFolder = null;
		File[] serversDirectoryContent = serversFolder.listFiles();
		if (serversDirectoryContent == null) {
			ProjectMgr.logger.fatal("ProjectMgr: \"" + serversFolder.getAbsolutePath() + "\" is expected to be a accessible directory but does not seem to be one."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Stops at the first directory holding the tag file. A null listing is logged as fatal and
		// then treated as empty, which leads to creating a new folder.
		for (int i = 0; serverFolder == null && serversDirectoryContent != null && i < serversDirectoryContent.length; i++) {
			File serverDirectoryCandidate = serversDirectoryContent[i];
			if (serverDirectoryCandidate.isDirectory()
					&& new File(serverDirectoryCandidate, relTagFileName).exists())
			{
				serverFolder = serverDirectoryCandidate;
			}
		}

		if (serverFolder == null) {
			// create the first free directory with a hexadecimal name, starting at 0x1000
			int serverDirectoryNumber = 4096;
			// Probes names upward from 0x1000: "1000", "1001" and so on. If "1000" and "1001"
			// exist, the new folder is "1002". Existing names are skipped whatever they hold.
			while (serverFolder == null) {
				// Integer.toHexString gives lowercase digits without prefix, so the name after
				// "1009" is "100a".
				String serverDirectoryNumberString = Integer.toHexString(serverDirectoryNumber);
				File newServerFolderCandidate = new File(serversFolder, serverDirectoryNumberString);
				if (!newServerFolderCandidate.exists()) {
					newServerFolderCandidate.mkdir();
					new File(newServerFolderCandidate, relTagFileName).createNewFile();
					serverFolder = newServerFolderCandidate;
				}
				serverDirectoryNumber++;
			}
		}
		return serverFolder;

	}

	/**
	 * Exposes the single general proxy, which owns the server connections and product licenses.
	 */
	public IGeneralServerProxy getGeneralServerProxy() {
		return this.generalServerProxy;
	}

	/**
	 * Picks the first category that matches, in this order: any full or designer license, then any
	 * reader license, then a server able to provide licenses, and otherwise the expired free
	 * version.
	 */
	public int getLicenseConfiguration() {
		IClientProductLicenseManager productLicenseManager = this.generalServerProxy.getProductLicenseManager();
		if (productLicenseManager.hasProductLicense(ClientProductLicenseTypes.FULL_LICENSE)
				|| productLicenseManager.hasProductLicense(ClientProductLicenseTypes.FULL_LICENSE_SA)
				|| productLicenseManager.hasProductLicense(ClientProductLicenseTypes.DESIGNER_LICENSE)) {
			return LICENSECONFIGURATION_FULL_VERSION;
		} else if (productLicenseManager.hasProductLicense(ClientProductLicenseTypes.READER_LICENSE_CS)
				|| productLicenseManager.hasProductLicense(ClientProductLicenseTypes.READER_LICENSE_SA)
				|| productLicenseManager.hasProductLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE)) {
			return LICENSECONFIGURATION_READER_VERSION;
		} else if (this.generalServerProxy.canServerProvideLicenses()) {
			return LICENSECONFIGURATION_CLIENTSERVER_VERSION_WITHOUT_CLIENTLICENSE;
		} else {
			return LICENSECONFIGURATION_EXPIRED_FREE_VERSION;
		}
	}

	/**
	 * Workbench veto point. Shutdown is allowed except when the user cancels the warning about
	 * uncommitted modifications.
	 */
	@Override
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		boolean allowShutdown = true;
		// Forced shutdowns and script mode never ask.
		if (!isInScriptMode && !forced) {
			// The warning appears only while the AskOnExit preference holds the value "prompt".
			boolean askUserOnExit = FramePlugin.getDefault().getPreferenceStore().getString("Behaviour.AskOnExit").equals("prompt"); //$NON-NLS-1$ //$NON-NLS-2$
			if (askUserOnExit) {
				boolean modificationsExist = false;
				// Only opened projects that allow concurrent work and have modifications in their
				// commit manager count; the first one found is enough.
				for (ProjectAgent projectAgent : this.projectAgents.values()) {
					if (projectAgent.isOpened() && projectAgent.getFrameServerProxy().concurrentWorkPossible()
							&& projectAgent.getCommitMgr().areModificationsPresent()) {
						modificationsExist = true;
						break;
					}
				}
				if (modificationsExist) {
					Shell shell = null;
					// Prefers the active window's shell, then the first workbench window. With no
					// shell at all nothing is shown and shutdown goes on.
					if (workbench.getActiveWorkbenchWindow() != null) {
						shell = workbench.getActiveWorkbenchWindow().getShell();
					} else if (workbench.getWorkbenchWindows() != null && workbench.getWorkbenchWindows().length >= 1) {
						shell = workbench.getWorkbenchWindows()[0].getShell();
					}
					if (shell != null) {
						// The toggle is bound to the AskOnExit preference in the frame plugin
						// store, so the dialog itself saves the user's choice about being asked
						// again.
						MessageDialogWithToggle dialogue = MessageDialogWithToggle.openOkCancelConfirm(
								shell,
								Messages.getString("ProjectMgr.Warning.ModificationsOnExit.Title"), //$NON-NLS-1$
								Messages.getString("ProjectMgr.Warning.ModificationsOnExit.Message"), //$NON-NLS-1$
								Messages.getString("ProjectMgr.Warning.ModificationsOnExit.ToggleMessage"), //$NON-NLS-1$
								false,
								FramePlugin.getDefault().getPreferenceStore(),
								"Behaviour.AskOnExit"); //$NON-NLS-1$
						int result = dialogue.getReturnCode();
						// Only Cancel vetoes; OK or any other return code lets the shutdown go on.
						if (result == IDialogConstants.CANCEL_ID) {
							allowShutdown = false;
						}
					}
				}
			}
		}
		return allowShutdown;
	}

	/**
	 * Runs after the workbench has agreed to shut down. It saves the open projects for the next
	 * start, except in script mode, then disconnects from all servers in both modes.
	 */
	@Override
	public void postShutdown(IWorkbench workbench) {
		if (!isInScriptMode) {
			// remember the open projects to reopen them at the next start
			IPreferenceStore preferences = FramePlugin.getDefault().getPreferenceStore();
			String openProjectsPrefValue = ""; //$NON-NLS-1$
			// Writes each UID followed by a hyphen, for example "a-b-", the format the reopen loop
			// in getProjectMgr parses. No open project stores an empty string.
			for (ProjectAgent agent : this.getOpenedProjects()) {
				if (agent.isOpened()) {
					openProjectsPrefValue = openProjectsPrefValue + agent.getProjectUID() + "-"; //$NON-NLS-1$
				}
			}
			preferences.setValue(OPEN_PROJECTS_PREF_KEY, openProjectsPrefValue);
		}
		this.disconnectFromAllServers();
	}

	/**
	 * Set once in the constructor from the extension registry; connection lookups and licensing
	 * are delegated to it.
	 */
	private final IGeneralServerProxy generalServerProxy;

	/**
	 * Guarded by the synchronized add and remove methods; createNewProject and
	 * deleteProjectOnClient iterate it to announce creations and deletions.
	 */
	private final List<IProjectExistenceListener> existanceListeners = new ArrayList<>();

	/**
	 * Registers this manager with the workbench for window and shutdown events, obtains the
	 * general proxy, and subscribes to server status changes so the cached proxies and open
	 * projects follow the servers.
	 */
	private ProjectMgr() {
		PlatformUI.getWorkbench().addWindowListener(this);
		PlatformUI.getWorkbench().addWorkbenchListener(this);
		this.rootDirectory = FMCAPlugin.getWorkspaceRootDirectory();

		// The general proxy extension is expected to provide exactly one instance, which the
		// assert checks.
		List container = this.extensionMgr.getExtension("generalserverproxy", "serverproxy", "serverproxy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assert container.size() == 1;
		this.generalServerProxy = (IGeneralServerProxy) container.get(0);

		PSCServices.getServiceFacade().getNotificationBus().subscribeFetchedNotificationsExhaustedListener(new FetchedNotificationExhausetdListener());

		// Keeps the project state in step with each server: drops the cached proxy of a deleted
		// server, listens for project deletions after login, closes online projects on logoff, and
		// removes the projects of a server about to be deleted.
		this.generalServerProxy.addServerStatusChangedListener(new IServerStatusChangedListener() {

			@Override
			public void addedServer(ServerConnection serverConnection) {
				// nothing

			}

			// Removing the cached proxy makes a server re-added under the same ID get a fresh
			// proxy.
			@Override
			public void deletedServer(ServerConnection serverConnection) {
				ProjectMgr.this.serverProxies.remove(serverConnection.getServerID());
			}

			@Override
			public void login(final ServerConnection serverConnection) {

				// Reads the deletion notification's children as strings by role: uid, clientname
				// and username. Missing roles stay null and are passed on as null.
				INotificationBusListener listener = new INotificationBusListener() {
					public void receiveNotification(Notification notification) {
						EOGenericMessage msg = (EOGenericMessage) notification.getParameter();
						String projectUID = null;
						String clientname = null;
						String username = null;
						// Every child is cast to EOString, so the message is expected to carry
						// string children only.
						for (EncodableObjectBase encodableObjectBase : msg.getChilds()) {
							EOString string = (EOString) encodableObjectBase;
							if (string.getRole().equals("uid")) { //$NON-NLS-1$
								projectUID = string.getString();
							} else if (string.getRole().equals("clientname")) { //$NON-NLS-1$
								clientname = string.getString();
							} else if (string.getRole().equals("username")) { //$NON-NLS-1$
								username = string.getString();
							}
						}
						projectDeletedOnServer(serverConnection, projectUID, clientname, username);
					}
				};

				// Subscribing happens at each login through the server's proxy; failures are
				// logged and the client then simply gets no deletion notices.
				final IProjectManagerServerProxy serverProxy = ProjectMgr.this.getProjectManagerServerProxy(serverConnection.getServerID());
				try {
					serverProxy.subscribeListenerOnServer(listener, "cockpit.frame.project.deleted"); //$NON-NLS-1$
				} catch (ServerNotAvailableException e) {
					logger.error("could register for project deletion notification", e); //$NON-NLS-1$
				} catch (EXServerException e) {
					logger.error("could register for project deletion notification", e); //$NON-NLS-1$
				} catch (LoginCanceledException e) {
					logger.error("could register for project deletion notification", e); //$NON-NLS-1$
				} catch (UnknownServerException e) {
					logger.error("could register for project deletion notification", e); //$NON-NLS-1$
				}
			}

			// On logoff, opened projects of that server are closed unless they are in offline
			// mode, which can keep working without the connection.
			@Override
			public void logoff(ServerConnection serverConnection) {
				List<ProjectAgent> projectsOfServer = getConfiguredProjectsOfServer(serverConnection.getServerID());

				for (ProjectAgent projectAgent : projectsOfServer) {
					if (projectAgent.isOpened() && !projectAgent.getOfflineModeManager().isInOfflineMode()) {
						projectAgent.close(null);
					}
				}
			}



			@Override
			public void modifiedServer(ServerConnection serverConnection) {
				// nothing
			}

			// Returning false vetoes deleting the server. Each project is closed and removed in
			// turn; the first removal that fails stops the loop and vetoes, leaving the projects
			// already removed gone.
			@Override
			public boolean serverAboutToBeDeleted(ServerConnection serverConnection) {

				for (ProjectAgent projectAgent : getConfiguredProjectsOfServer(serverConnection.getServerID())) {
					if (projectAgent.isOpened()) {
						projectAgent.close(null);
					}
					// removeProjectConfiguration may show its deletion dialogs here, as it does
					// for a normal project deletion.
					if (ProjectMgr.this.removeProjectConfiguration(projectAgent) == false) {
						return false;
					}
				}

				return true; // can really be deleted
			}
		});
	}

	/**
	 * Reacts to a deletion notice from a server: only an opened project known locally and tied to
	 * that same server is closed, and then the user is informed.
	 */
	private void projectDeletedOnServer(ServerConnection serverConnection, String projectUID, String clientname, String usernam) {

		IFrameProjectAgent projectAgent = this.getProjectAgent(projectUID);
		// Notices for unknown UIDs, another server or closed projects are ignored; closed projects
		// keep their local configuration.
		if (projectAgent == null
				|| projectAgent.getServerID().equals(serverConnection.getServerID()) == false
				|| projectAgent.isOpened() == false) {
			return; // nothing to do
		}

		String projectName = projectAgent.getProjectName();

		// Closed without asking the user, since the project no longer exists on the server.
		this.closeProject(projectAgent, false);

		// The message names the project, server, user and client from the notice; without a window
		// ever activated no dialog is shown.
		if (this.lastActivatedWindow != null) {
			String msg = Messages.getString("ProjectMgr.the_project") + projectName + Messages.getString("ProjectMgr.server") + //$NON-NLS-1$ //$NON-NLS-2$
					serverConnection.getServerName() + Messages.getString("ProjectMgr.was_deleted1") + //$NON-NLS-1$
					usernam + Messages.getString("ProjectMgr.was_deleted2") + //$NON-NLS-1$
					clientname + Messages.getString("ProjectMgr.was_deleted3"); //$NON-NLS-1$

			MessageDialog.openInformation(this.lastActivatedWindow.getShell(), Messages.getString("ProjectMgr.project_deleted_or_replaced"), msg); //$NON-NLS-1$
		}
	}

	/**
	 * Remembers the last activated window as the parent for dialogs raised outside any UI event,
	 * such as deletion notices.
	 */
	@Override
	public void windowActivated(IWorkbenchWindow window) {
		this.lastActivatedWindow = window;
	}

	@Override
	public void windowDeactivated(IWorkbenchWindow window) {
		// nothing

	}

	@Override
	public void windowClosed(IWorkbenchWindow window) {
		// nothing

	}

	@Override
	public void windowOpened(IWorkbenchWindow window) {
		// nothing
	}



	/**
	 * Looks a project up by server name and project name, both matched ignoring case and
	 * surrounding spaces; null when the server is unknown.
	 */
	public IFrameProjectAgent getProjectAgent(String serverName, String projectName) {

		ServerConnection sc = this.getServerConnection(serverName);
		if (sc != null) {
			return this.getProjectAgent(sc, projectName);
		} else {
			return null;
		}
	}

	/**
	 * Both names are trimmed and compared ignoring case, so " Main " matches "main". Returns the
	 * first match or null.
	 */
	public ServerConnection getServerConnection(String serverName) {

		for (ServerConnection sc : this.getConfiguredServerConnections()) {
			if (sc.getServerName().trim().equalsIgnoreCase(serverName.trim())) {
				return sc;
			}
		}
		return null;
	}

	/**
	 * Tries the server's project list first when connected, then the locally configured agents of
	 * that server, both by name ignoring case.
	 */
	private IFrameProjectAgent getProjectAgent(ServerConnection sc, String projectName) {

		// Server errors are logged and the local fallback is used instead.
		if (sc.isConnected()) { // trying to get it from the server
			try {
				Iterator iterator = this.getEOProjectsOnServer(sc.getServerID()).iterator();

				while (iterator.hasNext()) {
					EOProject project = (EOProject) iterator.next();

					if (Project.getProjectName(project).equalsIgnoreCase(projectName.trim())) {
						// A name match on the server returns the local agent for that UID, which
						// is null when the project is not configured on this client; the local
						// fallback is then not tried.
						return this.getProjectAgent(project.getProjectUID());
					}
				}
			} catch (ServerNotAvailableException e) {
				logger.error("could not get projectagent", e); //$NON-NLS-1$
			} catch (EXServerException e) {
				logger.error("could not get projectagent", e); //$NON-NLS-1$
			} catch (LoginCanceledException e) {
				logger.error("could not get projectagent", e); //$NON-NLS-1$
			} catch (UnknownServerException e) {
				logger.error("could not get projectagent", e); //$NON-NLS-1$
			}
		}

		// trying to get it from the local configuration
		List<ProjectAgent> configuredProjectsOfServer = ProjectMgr.this.getConfiguredProjectsOfServer(sc.getServerID());
		// Compares the trimmed search name with the untrimmed local project name.
		Iterator iterator = configuredProjectsOfServer.iterator();
		while (iterator.hasNext()) {
			ProjectAgent project = (ProjectAgent) iterator.next();

			if (project.getProjectName().equalsIgnoreCase(projectName.trim())) {
				return project;
			}
		}

		return null; // nothing found
	}


	/**
	 * Resolves a module of an opened project, throwing a distinct exception for an unknown
	 * project, a closed project and an unknown module.
	 */
	@Override
	public IFMCAModule getModule(String projectUID, String moduleID) throws EXProjectUnknown, EXProjectNotOpen, EXModuleUnknown {
		// Uses the UID lookup in the local agent map; projects not configured on this client are
		// unknown.
		IFrameProjectAgent projectAgent = this.getProjectAgent(projectUID);

		if (projectAgent == null) {
			throw new EXProjectUnknown();
		} else if (!projectAgent.isOpened()) {
			throw new EXProjectNotOpen();
		} else {
			IFMCAModule module = projectAgent.getModuleController().getModule(moduleID);

			if (module == null) {
				throw new EXModuleUnknown();
			} else {
				return module;
			}
		}
	}

	/**
	 * Cached after the first lookup from the workspace root; never reset.
	 */
	private String workspaceUID = null;

	/**
	 * Lazily resolves the workspace UID from the root directory and returns the cached value
	 * afterwards.
	 */
	public String getWorkspaceUID() {
		if (this.workspaceUID == null) {
			this.workspaceUID = WorkspaceUIDAccessAgent.getWorkspaceUID(this.rootDirectory);
		}
		return this.workspaceUID;

	}

	/** Map<String projectUID, List<String> commitVersionUIDs> **/
	public Map<String, List<String>> getCurrentCommitVersions(String serverID) {

		// Maps project UID to the commit version UIDs of that server's projects; projects with an
		// empty list are left out.
		Map<String, List<String>> projectUID2CommitVersionUIDs = new HashMap<>();

		for (Map.Entry<String, ProjectAgent> entry : this.projectAgents.entrySet()) {

			String projectUID = entry.getKey();
			ProjectAgent projectAgent = entry.getValue();

			// Projects of other servers are skipped.
			if (projectAgent.getServerID().equals(serverID)) {
				List<String> commitVersionUIDs = projectAgent.getCommitVersionUIDs();
				// Leaving empty lists out keeps the map limited to projects that have commit
				// versions.
				if (!commitVersionUIDs.isEmpty()) {
					projectUID2CommitVersionUIDs.put(projectUID, commitVersionUIDs);
				}
			}
		}

		return projectUID2CommitVersionUIDs;
	}

	/**
	 * Passes each project of the server the UIDs given for it; projects missing from the map keep
	 * their current versions.
	 */
	public void refreshCommitVersions(String serverID, Map<String, List<String>> projectUID2CommitVersionUIDs) {

		// An empty map skips the loop entirely.
		if (!projectUID2CommitVersionUIDs.isEmpty()) {

			for (Map.Entry<String, ProjectAgent> entry : this.projectAgents.entrySet()) {

				String projectUID = entry.getKey();
				ProjectAgent projectAgent = entry.getValue();

				if (projectAgent.getServerID().equals(serverID)) {
					// A null lookup means no entry for this project, which is then left unchanged.
					List<String> commitUIDs = projectUID2CommitVersionUIDs.get(projectUID);
					if (commitUIDs != null) {
						projectAgent.refreshCommitVersionUIDs(commitUIDs);
					}
				}
			}
		}
	}

	/**
	 * Synchronized on the manager; registering the same listener twice throws
	 * IllegalStateException instead of calling it twice.
	 */
	public synchronized void addProjectExistanceListener(IProjectExistenceListener projectExistanceListener) {
		if (this.existanceListeners.contains(projectExistanceListener)) {
			throw new IllegalStateException("Argument listener already contained");
		} else {
			this.existanceListeners.add(projectExistanceListener);
		}
	}

	/**
	 * Removing a listener that is not registered throws IllegalStateException, so add and remove
	 * calls must pair up.
	 */
	public synchronized void removeProjectExistanceListener(IProjectExistenceListener projectExistanceListener) {
		if (!this.existanceListeners.contains(projectExistanceListener)) {
			throw new IllegalStateException("Argument listener not contained");
		} else {
			this.existanceListeners.remove(projectExistanceListener);
		}
	}







}
