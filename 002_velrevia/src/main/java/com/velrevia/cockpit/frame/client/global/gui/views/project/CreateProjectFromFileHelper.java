/*
 * Imports a project export file into a new project on a given server, asking the user for input
 * through JFace dialogs along the way. createProjectFromFile checks create permission and reads
 * the file's metadata. It then rejects a project whose UID is already known locally or on the
 * server and settles the name. After that it creates the project, locks it, registers permissions,
 * loads the file content, commits and runs the open actions. Any failure in that chain is kept as
 * one Throwable, which handleCreateFromExportFileThrowable shows in a problems dialog; if a
 * project agent was already created, the project is then deleted on the server again.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.ServerPermissionChecker;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.datainterchange.ImportFailedException;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileFormatVersionIncompatibleException;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class CreateProjectFromFileHelper {


	private static final ILogger			logger		= Logger.getLogger(CreateProjectFromFileHelper.class);


	/**
	 * Returns true only when the metadata could be read and no exception left the import chain.
	 * This includes the cases where the project already existed or the user cancelled the name
	 * dialog, so true does not mean a project was created. Permission denial, missing metadata, a
	 * cancelled login and an incompatible file format all return false.
	 */
	public static boolean createProjectFromFile(IWorkbenchPage currentPage, ServerConnection serverConnection, File file) {
		
		// Without a page there is no shell, so every dialog below is opened with a null parent.
		Shell shell = currentPage == null ? null : currentPage.getWorkbenchWindow().getShell();
		
		boolean success = false;
		
		// The permission check comes before the file is opened, so a user without create rights
		// never causes the file to be read.
		if(ServerPermissionChecker.mayCreateProjects(serverConnection.getServerID(), true)) {
			
			Throwable th = null; // if this variable is set something went wrong and will be handled after the try block.
			IFrameProjectAgent projectAgent = null; // in case of error (see 'th') projectAgent is maybe on the server and will be deleted.
			
			try {
				
				// Both this read and the later load from the same ProjectFileAccess run inside the
				// try, so their failures end in the catch clauses below.
				ProjectFileAccess projectFileAccess = new ProjectFileAccess(file, 2, shell);
				EOProject eoProject = projectFileAccess.getProjectMetaData();
				
				// A null metadata result skips everything, including setting success, so the
				// method returns false without any dialog.
				if (eoProject!=null) {
										
					/*
					 * We need to check if a project with the specified uid already exists.
					 * If yes, no import is performed.
					 */
					
					boolean projectExists = false;
					
					// The locally known agents are checked first, and the full server project list
					// is fetched only when no local match exists. The server scan compares getUID
					// of each entry with getUID of the file's metadata and does not stop at the
					// first match.
					projectExists = ProjectMgr.getProjectMgr().getProjectAgent(eoProject.getProjectUID()) != null;
					
					IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverConnection.getServerID());
					
					if(!projectExists){
						EOProject[] allProjectsOfServer = serverProxy.getAllProjectsOfServer();
						for (EOProject element : allProjectsOfServer) {
							if(element.getUID().equals(eoProject.getUID())){
								projectExists = true;
							}
						}
					}
					
					if (projectExists) {
						MessageDialog.openError(shell, serverProxy.getGetProjectFromServerLabel(), Messages.getString("GetProjectFromServerDialog.project_exists"));
					} else {
						String name = Project.getProjectName(eoProject);
						String language = Project.getLanguage(eoProject);
						
						IInputValidator nameValidator = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverConnection.getServerID()).getProjectNameValidatorForCreatingNewProjectOnServer();
						// Following the JFace IInputValidator convention, isValid returns null for
						// an acceptable name and an error message otherwise. The dialog therefore
						// only appears when the metadata name is rejected; it is prefilled with
						// that name and checks each edit with the same validator.
						if (nameValidator.isValid(name)!=null) { // we have a name conflict, let the user correct the name
							InputDialog dialog = new InputDialog(shell, Messages.getString("ProjectTemplateFileDropListener.name_new_project"), //$NON-NLS-1$
									Messages.getString("ProjectTemplateFileDropListener.please_choose_another_name"), name, nameValidator); //$NON-NLS-1$
							int answer = dialog.open();
							if (answer == Window.OK) {
								name = dialog.getValue();
							} else {
								// A cancelled dialog sets name to null, which skips creation below
								// but still lets success become true.
								name = null;
							}
						}
						
						if (name!=null) {
							if (language==null) {
								// Metadata without a language falls back to "en".
								language = Locale.ENGLISH.getLanguage();
							}
							
							// Open actions are suppressed during creation and triggered explicitly
							// at the end, after the file content has been loaded and committed.
							boolean triggerUserOnOpenActions = false;
							projectAgent = ProjectMgr.getProjectMgr().createNewProject(eoProject.getProjectUID(), name, language, serverConnection.getServerID(), 1, triggerUserOnOpenActions, currentPage);
							
							// A null agent skips every import step. Otherwise the lock, the
							// permission registration and the permission commit all happen before
							// the file's data is loaded; a failed exclusive lock is only logged
							// and the steps below still run.
							if(projectAgent != null) {
								/* first we get an exclusive lock on the project. */
								if (!projectAgent.getFrameLockManager().setExclusiveProjectLock().wasSuccessful()) {
									logger.error("A project was locked by another client, while this client was trying to create the project");
								}
								
								// Both the project itself and its root section are registered as
								// permission operands and committed in one step before the data
								// import.
								projectAgent.getFramePermissionManager().permissionOperandCreated(projectAgent);
								
								projectAgent.getFramePermissionManager().permissionOperandCreated(projectAgent.getFrameSectionManager().getRootSection());
								
								projectAgent.getFramePermissionManager().commit();
								
								projectAgent.getFrameDataImporter().loadProjectFromACP(projectFileAccess, shell);
								
								// The project is committed only if it reports itself as
								// commitable; the commit message puts the file's name between two
								// localized parts.
								if (projectAgent.isCommitable()) {
									projectAgent.commitProject(Messages.getString("ProjectTemplateFileDropListener.created_project_from_file1") + file.getName() + Messages.getString("ProjectTemplateFileDropListener.created_project_from_file2"), false, true, shell);  //$NON-NLS-1$//$NON-NLS-2$
								}
	
								projectAgent.triggerUserOnOpenActions(currentPage);
								
							}
						}
					}
					
					success = true;
				}
			} catch (IOException e) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to IOException.", e); //$NON-NLS-1$
				th = e;
				
			} catch (ImportFailedException e) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to Import Failure.", e); //$NON-NLS-1$
				th = e;
				
			} catch (ServerNotAvailableException e) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to ServerNotAvailableException.", e); //$NON-NLS-1$
				th = e;
				
			} catch (EXServerException e) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to EXServerException.", e); //$NON-NLS-1$
				th = e;
				
			} catch (LoginCanceledException e) {
				// ignore
				
			} catch (UnknownServerException e) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to UnknownServerException.", e); //$NON-NLS-1$
				th = e;

			} catch (ExInvalidAttributeType e) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to ExInvalidAttributeType.", e); //$NON-NLS-1$
				th = e;
				
			} catch (ExPrematureEndOfTransfer e) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to ExPrematureEndOfTransfer.", e); //$NON-NLS-1$
				th = e;
				
			} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
				logger.error("Error while creating (importing) project from export file (.acp/.act) due to ProjectFileAccessException.", pfaE); //$NON-NLS-1$
				th = pfaE;
				
			} catch (ProjectFileFormatVersionIncompatibleException pffviE) {
				// An incompatible format gets its own dialog naming the file's absolute path and
				// does not set th, so the problems dialog and the server-side deletion below are
				// skipped for it.
				logger.error("Could not import project from export file (.acp/.act), because the file format is incompatible.", pffviE); //$NON-NLS-1$
				String title = Messages.getString("ProjectTemplateFileDropListener.file_format_incompatible"); //$NON-NLS-1$
				String msg = NLS.bind(Messages.getString("ProjectTemplateFileDropListener.SpecificFileHasIncompatibleVersion.Message"), file.getAbsolutePath()); //$NON-NLS-1$
				MessageDialog.openError(shell, title, msg);
				
			} catch (ExProjectOpenAbortWithMessage e) {
				logger.error(e.getLocalizedMessage(), e);
				th = e;
			}
			
			
			// th is set by every catch clause except the ones for a cancelled login and an
			// incompatible format.
			if (th != null) {
				
				// If we get here, something went wrong which has to be handled.
				
				// handle exceptions and inform user about this:
				{
					String descriptionOfConsequence = Messages.getString("ProjectTemplateFileDropListener.CreateProjectFailed.DescriptionOfConsequence"); //$NON-NLS-1$
					String genericMessage = Messages.getString("ProjectTemplateFileDropListener.CreateProjectFailed.genericMessage"); //$NON-NLS-1$
					String dialogTitle = Messages.getString("ProjectTemplateFileDropListener.CreateProjectFailed.dialogTitle"); //$NON-NLS-1$
					
					handleCreateFromExportFileThrowable(th, shell, descriptionOfConsequence, genericMessage, dialogTitle);
					
				}
				
				
				// if projectAgent is not null it is very likely that the project exists on server, therefore we have to delete it to ensure data consistency:
				if(projectAgent != null){
					// projectAgent is non-null only if createNewProject had already returned, so
					// failures earlier in the chain delete nothing.
					ProjectMgr.getProjectMgr().deleteProjectOnServer(projectAgent, currentPage);
				}
			}
						
			
		} else {
			// Without create permission, only an error dialog with a single OK button is shown and
			// the method returns false.
			MessageDialog mDialog = new MessageDialog( 
					shell, Messages.getString("ProjectMgr.NoPermissionToCreateProject"), null, //$NON-NLS-1$ 
					Messages.getString("ProjectMgr.NoPermissionToCreateProject.Detailed"), MessageDialog.ERROR, new String[]{IDialogConstants.OK_LABEL}, 0); //$NON-NLS-1$ 
			mDialog.open();
			
		}
		
		
		return success;
	}
	
	
	/**
	 * Reduces the throwable to the one shown to the user and presents it as a single modification
	 * problem. ExPrematureEndOfTransfer and ImportFailedException are unwrapped by exactly one
	 * level when they carry a cause; for example, an ImportFailedException wrapping an IOException
	 * shows the IOException. Anything that is not an Exception, such as an Error, is wrapped in a
	 * new Exception carrying the generic message, with the original as its cause.
	 */
	private static void handleCreateFromExportFileThrowable(Throwable th, final Shell parentShell, final String humanReadableDescriptionOfConsequence, final String exGenericMessage, String dialogTitle) {
		Throwable thToHandle;
		if (th instanceof ExPrematureEndOfTransfer && th.getCause() != null) {
			thToHandle = th.getCause();
		} else if (th instanceof ImportFailedException && th.getCause() != null) {
			thToHandle = th.getCause();
		} else  {
			thToHandle = th;
		}
		
		Exception userShownEx;
		// Prepare message for user: 
		if (thToHandle instanceof Exception) {
			userShownEx = (Exception)thToHandle;
		} else {
			userShownEx = new Exception(exGenericMessage);
			userShownEx.initCause(thToHandle);
		}
		
		IModificationProblem mProblem = new ModificationProblem(
				userShownEx,
				2,
				humanReadableDescriptionOfConsequence);
		
		Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
		
		mProblems.add(mProblem);
		ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, dialogTitle, parentShell);
		mpDialog.open();
	}
}
