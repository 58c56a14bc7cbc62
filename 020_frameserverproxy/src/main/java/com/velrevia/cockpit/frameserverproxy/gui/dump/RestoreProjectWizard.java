/*
 * Runs a restore wizard that walks from choosing a server, to choosing a zip dump, to choosing a
 * project from that dump, to setting restore options, and on Finish builds a job that runs only
 * after the dialog has closed. nextPageRequested records the current page's result in fields
 * (server connection, dump file, dump analysis, project). getNextPage, getPreviousPage and
 * performFinish then read those fields, so the fields must be recorded before the page moves. The
 * DumpAnalyser belongs to the wizard: it is kept while the same file stays selected and is
 * disposed when the file changes or the wizard is disposed. The job restores the extracted project
 * dump through the server proxy, reports the result, and deletes the extracted file.
 */
package com.velrevia.cockpit.frameserverproxy.gui.dump;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.ServerPermissionChecker;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.MigrationManager;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frameserverproxy.client.dump.DumpManager;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.eclipse.gui.dialogs.IVelreviaWizard;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.FileSelectionPage;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dialogs.swt.ExceptionDialog;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.DumpFileHasInvalidFileTypeException;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;

public class RestoreProjectWizard extends Wizard implements IVelreviaWizard {

	private static final ILogger LOGGER = Logger.getLogger(RestoreProjectWizard.class);
	
	// page IDs
	private static final String PAGE_ID_ServerSelectionPage = "RestoreProjectWizard-ServerSelectionPage";
	private static final String PAGE_ID_FileSelectionPage = "RestoreProjectWizard-FileSelectionPage";
	private static final String PAGE_ID_ProjectSelectionPage = "RestoreProjectWizard-ProjectSelectionPage";
	private static final String PAGE_ID_ProjectRestoreOptionsPage = "RestoreProjectWizard-ProjectRestoreOptionsPage";
	
	/**
	 * Used only to show the dump error messages for invalid, unreadable or incompatible dumps.
	 */
	private final DumpManager dumpManager;
	
	private final ServerSelectionPage serverSelectionPage;
	private final FileSelectionPage fileSelectionPage;
	private final ProjectSelectionPage projectSelectionPage;
	private final ProjectRestoreOptionsPage projectRestoreOptionsPage;
	
	/**
	 * Copied once from the constructor's list; its length decides the starting page and whether
	 * Back from the file page can reach the server page.
	 */
	private final ServerConnection[] serverConnections;
	private ServerConnection selectedServerConnection;
	private File selectedDumpFile;
	/**
	 * Analysis of selectedDumpFile, or null before any file has been analysed; it is replaced and
	 * disposed only in nextPageRequested and dispose.
	 */
	private DumpAnalyser dumpAnalysisData;
	private EOProject selectedProject;
	
	/**
	 * Stays null unless performFinish gets past extracting the dump; executeRestoreProjectWizard
	 * runs it only when it is set.
	 */
	private IProjectRestoreJob restoreJob;
	
	public RestoreProjectWizard(final List<ServerConnection> serverConnections, final DumpManager dumpManager) {
		super();
		
		setWindowTitle(Messages.getString("RestoreProjectWizard.WindowTitle"));
		
		this.dumpManager = dumpManager;
		
		serverSelectionPage = new ServerSelectionPage(PAGE_ID_ServerSelectionPage);
		addPage(serverSelectionPage);
		
		// The file page accepts only the zip extension.
		final List<String> requiredFileTypes = Arrays.asList("zip");
		fileSelectionPage = new FileSelectionPage(
				Messages.getString("RestoreProjectWizard.FileSelectionPage.Title"),
				Messages.getString("RestoreProjectWizard.FileSelectionPage.Message"),
				requiredFileTypes,
				true,
				false,
				true,
				PAGE_ID_FileSelectionPage);
		addPage(fileSelectionPage);
		
		projectSelectionPage = new ProjectSelectionPage(PAGE_ID_ProjectSelectionPage);
		addPage(projectSelectionPage);
		
		projectRestoreOptionsPage = new ProjectRestoreOptionsPage(PAGE_ID_ProjectRestoreOptionsPage);
		addPage(projectRestoreOptionsPage);
		
		this.serverConnections = serverConnections.toArray(new ServerConnection[serverConnections.size()]);
	}
	
	/**
	 * The server page is shown when there are several connections, or when the only one fails the
	 * verifier, which is called without login here. Example: one connected server where the user
	 * may create projects gives a null message, so the wizard starts on the file page with that
	 * server preselected. With no connections it returns null.
	 */
	public IWizardPage getStartingPage() {
		if (serverConnections.length > 1 || (serverConnections.length == 1 && ServerConnectionVerifier.SingleInstance.isServerConnectionSuitable(serverConnections[0], false) != null)) {
			// Passing the verifier lets a row selection log in and check permissions; with a
			// single connection reinit also preselects it.
			serverSelectionPage.reinit(ServerConnectionVerifier.SingleInstance, serverConnections);
			return serverSelectionPage;
		} else if (serverConnections.length == 1) {
			selectedServerConnection = serverConnections[0];
			return fileSelectionPage;
		} else {
			assert (serverConnections.length == 0);
			selectedServerConnection = null;
			return null;
		}
	}

	/**
	 * Records what the current page produced, before getNextPage decides where to go.
	 */
	public void nextPageRequested() {
		final IWizardPage currentPage = getContainer().getCurrentPage();
		
		if (currentPage == serverSelectionPage) {
			selectedServerConnection = serverSelectionPage.getSelectedServerConnection();
		} else if (currentPage == fileSelectionPage) {
			selectedDumpFile = new File(fileSelectionPage.getFileName());
			// Drops the analysis and the chosen project when the analysis does not belong to the
			// newly recorded file.
			if(dumpAnalysisData != null && !dumpAnalysisData.getInputDumpFile().equals(selectedDumpFile)) {
				dumpAnalysisData.dispose();
				dumpAnalysisData = null;
				selectedProject = null;
			}
			// After the reset above, this holds only when no analysis exists. Going back and
			// forward with the same file therefore reuses the analysis and keeps the chosen
			// project.
			if(dumpAnalysisData == null || !dumpAnalysisData.getInputDumpFile().equals(selectedDumpFile)) {
				MessageDialog messageDialogue = null;
				try {
					// The finally block closes the wait dialog even when guessing or analysing
					// throws.
					messageDialogue = MigrationManager.startWaitDialogue(getShell());
					String dumpType = DumpAnalyser.guessDumpType(selectedDumpFile);
					// A file whose type cannot be guessed is analysed as a single project dump.
					if (dumpType == null) {
						dumpType = "cockpit.project-dump";
					}
					dumpAnalysisData = new DumpAnalyser(selectedDumpFile, dumpType);
				}
				finally {
					MigrationManager.stopWaitDialogue(messageDialogue);
				}
				// A null type means the analyser could not use the file; getNextPage then keeps
				// the user on the file page.
				if(dumpAnalysisData.getDumpType() == null) {
					showNotAUseableDumpFileDialog();
				}
				else if("cockpit.project-dump".equals(dumpAnalysisData.getDumpType())) {
					// A project dump skips the selection page, so its first project is chosen here
					// and the options page is prefilled with that project's name. The name
					// validator is bound to the chosen server.
					selectedProject = dumpAnalysisData.getProjects()[0];
					projectSelectionPage.reinit(dumpAnalysisData.getProjects());
					projectRestoreOptionsPage.reinit(Project.getProjectName(selectedProject), new ProjectNameValidator(selectedServerConnection));
				}
				else if("psc.server-dump".equals(dumpAnalysisData.getDumpType())) {
					// For a server dump, selectedProject stays unset until the user leaves the
					// project selection page.
					projectSelectionPage.reinit(dumpAnalysisData.getProjects());
				}
				else {
					assert(false) : "Unknown dump type returned";
				}
			}
		} else if (currentPage == projectSelectionPage) {
			// The options page is refilled every time, so going back and picking another project
			// updates the suggested name.
			selectedProject = projectSelectionPage.getSelectedProject();
			projectRestoreOptionsPage.reinit(Project.getProjectName(selectedProject), new ProjectNameValidator(selectedServerConnection));
		} else if (currentPage == projectRestoreOptionsPage) {
		} else {
			assert(false);
		}
	}
	
	/**
	 * Chooses the target page from the state recorded by nextPageRequested. The server page
	 * returns itself until a connected server is chosen.
	 */
	public IWizardPage getNextPage(final IWizardPage page) {
		assert(page == getContainer().getCurrentPage());
		
		if (page == serverSelectionPage) {
			if (selectedServerConnection == null || !selectedServerConnection.isConnected()) {
				return serverSelectionPage;
			} else {
				return fileSelectionPage;
			}
		} else if (page == fileSelectionPage) {
			if(dumpAnalysisData != null) {
				if(dumpAnalysisData.getDumpType() == null) {
					return fileSelectionPage;
				}
				else if("cockpit.project-dump".equals(dumpAnalysisData.getDumpType())) {
					return projectRestoreOptionsPage;
				}
				else if("psc.server-dump".equals(dumpAnalysisData.getDumpType())) {
					return projectSelectionPage;
				}
				else {
					assert(false) : "Unknown dump type returned";
					return page;
				}
			}
			else {
				// Reached only before any analysis exists.
				return projectSelectionPage;
			}
		} else if (page == projectSelectionPage) {
			return projectRestoreOptionsPage;
		} else if (page == projectRestoreOptionsPage) {
			// Null marks the options page as the last page.
			return null;
		} else {
			assert(false);
			return null;
		}
	}
	
	public IWizardPage getPreviousPage(final IWizardPage page) {
		assert(page == getContainer().getCurrentPage());

		if (page == serverSelectionPage) {
			return null;
		} else if (page == fileSelectionPage) {
			// With one connection or none, the file page is the first page reachable by Back.
			if (serverConnections.length > 1) {
				return serverSelectionPage;
			} else {
				return null;
			}
		} else if (page == projectSelectionPage) {
			return fileSelectionPage;
		} else if (page == projectRestoreOptionsPage) {
			// Back from the options page goes to project selection only when the dump holds more
			// than one project. Example: a server dump with one project goes back to the file
			// page.
			if(dumpAnalysisData != null && dumpAnalysisData.getProjects().length > 1) {
				return projectSelectionPage;
			}
			else {
				return fileSelectionPage;
			}
		} else {
			assert(false);
			return page;
		}
	}
	
	/**
	 * The permission check runs on each call, and its message goes onto the options page so the
	 * user sees why Finish is disabled.
	 */
	public boolean canFinish() {
		if (getContainer().getCurrentPage() == projectRestoreOptionsPage && projectRestoreOptionsPage.isPageComplete()) {
			if (!ServerPermissionChecker.mayCreateProjects(selectedServerConnection.getServerID(), false)) {
				final String errorMessage = Messages.getString("RestoreProjectWizard.You_have_no_permission_to_create_projects_on_this_server");
				projectRestoreOptionsPage.setErrorMessage(errorMessage);
				return false;
			} else {
				projectRestoreOptionsPage.setErrorMessage(null);
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Finish checks permission again, extracts the chosen project from the dump under a wait
	 * dialog and builds the restore job. The restore itself runs later in
	 * executeRestoreProjectWizard.
	 */
	public boolean performFinish() {
		if (projectRestoreOptionsPage == getContainer().getCurrentPage() && projectRestoreOptionsPage.isPageComplete()) {
			if (!ServerPermissionChecker.mayCreateProjects(selectedServerConnection.getServerID(), false)) {
				return false;
			} else {
				try {
					MessageDialog messageDialogue = null;
					final File dumpFile;
					try {
						messageDialogue = MigrationManager.startWaitDialogue(getShell());
						dumpFile = dumpAnalysisData.getProjectDumpFile(selectedProject);
					} finally {
						MigrationManager.stopWaitDialogue(messageDialogue);
					}
					
					final ProjectRestoreOptionsPage.RestoreOptions restoreOptions = projectRestoreOptionsPage.getRestoreOptions();
					final EOProject eoProject;
					// AsNew builds a project with a fresh UID and the entered name as its single
					// name attribute. Any other identity option passes null to restoreProject.
					if (restoreOptions.getRestoreIdentity() == ProjectRestoreOptionsPage.RestoreOptions.RestoreIdentity.AsNew) {
						eoProject = new EOProject();
						eoProject.setUID(UUIDGenerator.getUniqueID());
						
						final EOString eoName = new EOString(restoreOptions.getProjectName());
						// The attribute type ID pairs the provider's name attribute UID with the
						// key "name".
						final EOAttributeTypeID nameAttributeTypeID = new EOAttributeTypeID(ProjectAttributeTypeProvider.ATTRID_NAME.getUID(), "name");
						
						final EOAttribute nameAttribute = new EOAttribute();
						nameAttribute.setAttributeTypeID(nameAttributeTypeID);
						nameAttribute.setValueAsEO(eoName);
						eoProject.addAttribute(nameAttribute);
					} else {
						eoProject = null;
					}
					
					// The proxy is looked up now, while selectedServerConnection is known, and
					// captured by the job.
					final IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(selectedServerConnection.getServerID());
					// The job captures eoProject, dumpFile and serverProxy, so it needs nothing
					// from the wizard except dumpManager.
					restoreJob = new IProjectRestoreJob() {
						public void run(Shell shell) {
							try {
								final boolean success = serverProxy.restoreProject(eoProject, dumpFile, shell);
								// A false result shows no dialog.
								if (success) {
									MessageDialog.openInformation(shell, Messages.getString("RestoreProjectWizard.ProjectRestoredSuccessfully.Title"), Messages.getString("RestoreProjectWizard.ProjectRestoredSuccessfully.Message"));
								}
							} catch (final ServerNotAvailableException e) {
								LOGGER.warn(e);
								final ExceptionDialog exDialog = new ExceptionDialog(shell, e);
								exDialog.open();
							} catch (final EXServerException e){
								LOGGER.warn(e);
								// Only a message exception with the ID InvalidDumpFormatVersion
								// gets the incompatible dump message; every other server exception
								// opens the generic exception dialog.
								if (e instanceof EXMessageException && e.getId().equals("InvalidDumpFormatVersion")){
									RestoreProjectWizard.this.dumpManager.showIncompatibleDumpErrorMessage(shell);
								} else {
									final ExceptionDialog exDialog = new ExceptionDialog(shell, e);
									exDialog.open();
								}
							} catch (final LoginCanceledException e) {
								// do not handle this exception
							} catch (final UnknownServerException e) {
								LOGGER.warn(e);
								final ExceptionDialog exDialog = new ExceptionDialog(shell, e);
								exDialog.open();
							} finally {
								try {
									// The extracted file is deleted however restoreProject
									// ends. A failed delete is just logged at debug level.
									FileHelper.deleteFileOrDirectory(dumpFile);
								} catch (final JvmExternalResourceInteractionException e) {
									LOGGER.debug("Unable to delete obsolete ProjectDumpTempFile ", e);
								}
							}
						}
					};
				} catch (DumpFileHasInvalidFileTypeException dhiftE){
					LOGGER.warn(dhiftE);
					this.dumpManager.showInvalidDumpFileTypeErrorMessage(true, getShell());
				} catch (DumpFileAccessException dfaE){
					LOGGER.warn(dfaE);
					this.dumpManager.showInvalidDumpErrorMessage(getShell());
				} catch (MigrationFailedException mfE){
					LOGGER.warn(mfE);
					this.dumpManager.showInvalidDumpErrorMessage(getShell());
				}
				// True is returned even after an extraction failure, so the dialog closes and no
				// job is run.
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Frees the analysis, which the wizard owns, before the base class disposes the pages.
	 */
	public void dispose(){
		if(dumpAnalysisData != null) {
			dumpAnalysisData.dispose();
		}
		super.dispose();
	}

	public IProjectRestoreJob getRestoreJob() {
		return restoreJob;
	}
	
	/**
	 * Opens the wizard and reads its job once open returns. The job runs on the parent shell
	 * because the wizard's own shell has gone by then.
	 */
	public static void executeRestoreProjectWizard(Shell parentShell, List<ServerConnection> serverConnections, final DumpManager dumpManager){
		final RestoreProjectWizard mainExportWizard = new RestoreProjectWizard(serverConnections, dumpManager);
		final VelreviaWizardDialog dialog = new VelreviaWizardDialog(parentShell, mainExportWizard);
		dialog.setPageSize(400, 200);
		dialog.open();
		final IProjectRestoreJob restoreJob = mainExportWizard.getRestoreJob();
		if (restoreJob != null) {
			restoreJob.run(parentShell);
		}
	}
	
	private void showNotAUseableDumpFileDialog() {
		MessageDialog.openError(getShell(), Messages.getString("RestoreProjectWizard.dumpFileInvalid.title"), Messages.getString("RestoreProjectWizard.dumpFileInvalid.message"));
	}
	
	private interface IProjectRestoreJob {
		void run(Shell shell);
	}
	
	/**
	 * Rejects a name already used by a project on the bound server, comparing with exact,
	 * case-sensitive equals. Example: "alpha" is accepted when the server only has "Alpha".
	 */
	private static class ProjectNameValidator implements ProjectRestoreOptionsPage.IProjectNameValidator {
		private final ServerConnection serverConnection;
		/**
		 * Project lists keyed by server ID; an instance is only ever bound to one server, so this
		 * holds at most one entry.
		 */
		private final Map<String, Collection<EOProject>> map_server_projects = new HashMap<String, Collection<EOProject>>();
		
		public ProjectNameValidator(final ServerConnection serverConnection) {
			this.serverConnection = serverConnection;
		}

		/**
		 * With caching on, a list fetched earlier is reused; with caching off, the list is fetched
		 * again and the cache is replaced. Any exception, including one from fetching, accepts the
		 * name.
		 */
		public boolean isEnteredProjectNameValid(final String newName, boolean withServerCaching) {
			assert(newName != null) : "newName can't be null";

			try {
				Collection<EOProject> projectList;
				if (!withServerCaching || !map_server_projects.containsKey(serverConnection.getServerID())) {
					projectList = ProjectMgr.getProjectMgr().getEOProjectsOnServer(serverConnection.getServerID());
					map_server_projects.put(serverConnection.getServerID(), projectList);
				}
				
				projectList = map_server_projects.get(serverConnection.getServerID());
				
				for (final EOProject project : projectList) {
					if(Project.getProjectName(project).equals(newName)) {
						return false;
					}
				}
				return true;
			}
			catch (Exception e) {
				return true;
			}
		}
	}
	
	/**
	 * Returns null when a connection may be used to create projects, otherwise a message for the
	 * page. It is stateless, so one shared instance serves all calls.
	 */
	private static class ServerConnectionVerifier implements ServerSelectionPage.IServerConnectionVerifier {
		public static final ServerConnectionVerifier SingleInstance = new ServerConnectionVerifier();
		
		public String isServerConnectionSuitable(final ServerConnection selectedServerConnection, boolean triggerLogin) {
			// Logs in only when asked to and not yet connected; getStartingPage passes false, so
			// opening the wizard never logs in.
			if (triggerLogin && selectedServerConnection != null && !selectedServerConnection.isConnected()) {
				ProjectMgr.getProjectMgr().connectToServer(selectedServerConnection.getServerID());
			}
			
			// A null connection yields a fixed placeholder text rather than a localised message.
			if (selectedServerConnection == null) {
				assert(false);
				return "<no connection selected>";
			} else if (!selectedServerConnection.isConnected()) {
				return Messages.getString("RestoreProjectWizard.You_need_to_connected_to_the_server_to_create_projects");
			} else if (!ServerPermissionChecker.mayCreateProjects(selectedServerConnection.getServerID(), false)) {
				return Messages.getString("RestoreProjectWizard.You_have_no_permission_to_create_projects_on_this_server");
			} else {
				return null;
			}
		}
	}

	/**
	 * Cancel and close are always allowed, and no help is shown when closing is prevented.
	 */
	@Override
	public boolean canCancel() {
		return true;
	}

	@Override
	public boolean canClose() {
		return true;
	}

	@Override
	public boolean showHelpOnPreventedClose() {
		return false;
	}
}
