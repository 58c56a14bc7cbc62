/*
 * Drives a workbench menu action that publishes a project on a server, either as a new project or
 * by replacing an existing one. run first gathers the projects with snapshot permission from every
 * connected server and lets the user pick exactly one. It then picks a target: a name ending in
 * the postfix maps to the same name without it, and otherwise the user picks among deletable
 * projects on the same server. After confirmation it reads permissions, deletes any target while
 * keeping its UID, creates the published project with carried-over permissions, and reopens the
 * target if it was open locally. Every server failure is logged and rethrown as an Error.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frameserverproxy.client.Messages;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Acts as a window action delegate; init must run before run, because every dialog uses the stored
 * window's shell as its parent.
 */
public class PublishProjectStatusActionDelegate implements IWorkbenchWindowActionDelegate {

	/**
	 * Marks a working copy: publishing a project whose name ends with this suffix targets the
	 * project of the same name without it, so "Alpha*" targets "Alpha".
	 */
	private static final String WORKING_PROJECT_POSTFIX = "*";

	private static final ILogger logger = Logger.getLogger(PublishProjectStatusActionDelegate.class);

	private IWorkbenchWindow activeWindow;

	@Override
	public void run(final IAction action){

		// Queries every connected server; an empty list means no project grants snapshot
		// permission, so the user only gets an information message and nothing else happens.
		final List<ServerProjectContainer> snapshotableProjects = determineSnapshotableProjects();

		if(snapshotableProjects.size()==0){
			String msg = Messages.getString("PublishProjectStatusActionDelegate.1"); //$NON-NLS-1$
			msg += Messages.getString("PublishProjectStatusActionDelegate.2"); //$NON-NLS-1$

			final MessageDialog mDialog = new MessageDialog(
					activeWindow.getShell(),
					Messages.getString("PublishProjectStatusActionDelegate.0"), null, //$NON-NLS-1$
					msg, MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
			mDialog.open();
			return;
		}else{

			final PublishProjectStatusDialog dialog = new PublishProjectStatusDialog(activeWindow.getShell(), snapshotableProjects);
			final int result = dialog.open();

			// Dialog.OK is 0; any other return code, such as cancel, ends the action with nothing
			// changed on the server.
			if(result==Dialog.OK){
				final Collection<ServerProjectContainer> selectedProjectsToPublish = dialog.getSelectedProjectAgents();
				// Exactly one project must be chosen; zero or several selections stop with a hint
				// before any server call.
				if(selectedProjectsToPublish.size()!=1){
					String msg = Messages.getString("ReplaceProjekt.2"); //$NON-NLS-1$
					msg += Messages.getString("ReplaceProjekt.3"); //$NON-NLS-1$
					final MessageDialog mDialog = new MessageDialog(activeWindow.getShell(), Messages.getString("ReplaceProjekt.1"), null, //$NON-NLS-1$
							msg, MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
					mDialog.open();
					return;
				}
				final ServerProjectContainer projectToPublish = selectedProjectsToPublish.iterator().next();
				final String selectedProjectToPublishName = projectToPublish.getProjectName();
				final String workingAreaPostfix = WORKING_PROJECT_POSTFIX;
				int userChoice;
				ServerProjectContainer projectToReplace;
				String targetProjectName;
				// A working-copy name takes the automatic target path; any other name lets the
				// user pick a replaceable project.
				if(selectedProjectToPublishName.endsWith(workingAreaPostfix)){

					final ServerConnection server = projectToPublish.getServer();
					// Strips the suffix by length: "Alpha*" has length 6, minus 1, so substring(0,
					// 5) yields "Alpha".
					targetProjectName = selectedProjectToPublishName.substring(0, selectedProjectToPublishName.length()-workingAreaPostfix.length());
					// Searches only the source project's server; null means no project of that
					// name exists there, so the next dialog offers to create it instead of
					// replacing one.
					projectToReplace = findProject(server,targetProjectName);
					if(projectToReplace!=null){
						final MessageDialog replaceProjectDialog = new MessageDialog(
								activeWindow.getShell(),
								Messages.getString("PublishProjectStatusActionDelegate.3"), //$NON-NLS-1$
								null,
								Messages.getString("PublishProjectStatusActionDelegate.4")+projectToReplace.getProjectName()+Messages.getString("PublishProjectStatusActionDelegate.5"), //$NON-NLS-1$ //$NON-NLS-2$
								MessageDialog.QUESTION,
								new String[] { Messages.getString("Replace"), Messages.getString("Cancel") }, 0); //$NON-NLS-1$ //$NON-NLS-2$
						// Button index 0 is Replace and 1 is Cancel; the result is tested against
						// 0 below.
						userChoice = replaceProjectDialog.open();
					}else{
						final MessageDialog replaceProjectDialog = new MessageDialog(
								activeWindow.getShell(),
								Messages.getString("PublishProjectStatusActionDelegate.3a"), //$NON-NLS-1$
								null,
								Messages.getString("PublishProjectStatusActionDelegate.4a")+targetProjectName+Messages.getString("PublishProjectStatusActionDelegate.5a"), //$NON-NLS-1$ //$NON-NLS-2$
								MessageDialog.QUESTION,
								new String[] { Messages.getString("Create"), Messages.getString("Cancel") }, 0); //$NON-NLS-1$ //$NON-NLS-2$
						// Here index 0 means Create; projectToReplace stays null, so a fresh UID
						// is generated later.
						userChoice = replaceProjectDialog.open();
					}
				}else{

					// Candidates are projects on the same server that have the delete permission,
					// minus the project being published.
					final List<ServerProjectContainer> replaceableProjects = determineReplaceableProjects(projectToPublish);

					final ReplaceProjectDialog replaceDialog = new ReplaceProjectDialog(activeWindow.getShell(), replaceableProjects);
					final int result2 = replaceDialog.open();

					if(result2==Dialog.OK){
						final Collection<ServerProjectContainer> selectedProjectsToReplace = replaceDialog.getSelectedProjectAgents();
						if(selectedProjectsToReplace.size()!=1){
							String msg = Messages.getString("ReplaceProjekt.2"); //$NON-NLS-1$
							msg += Messages.getString("ReplaceProjekt.3"); //$NON-NLS-1$
							final MessageDialog mDialog = new MessageDialog(activeWindow.getShell(), Messages.getString("ReplaceProjekt.1"), null, //$NON-NLS-1$
									msg, MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
							mDialog.open();
							return;
						}
						projectToReplace = selectedProjectsToReplace.iterator().next();
						final EOProject eoProjectToReplace = projectToReplace.getProject();
						// The published project takes the replaced project's name, read from its
						// attributes rather than through the container.
						targetProjectName = getProjectName(eoProjectToReplace);

						final MessageDialog replaceProjectDialog = new MessageDialog(
								activeWindow.getShell(),
								Messages.getString("PublishProjectStatusActionDelegate.3"), //$NON-NLS-1$
								null,
								Messages.getString("PublishProjectStatusActionDelegate.4")+projectToReplace.getProjectName()+Messages.getString("PublishProjectStatusActionDelegate.5"), //$NON-NLS-1$ //$NON-NLS-2$
								MessageDialog.QUESTION,
								new String[] { Messages.getString("Replace"), Messages.getString("Cancel") }, 0); //$NON-NLS-1$ //$NON-NLS-2$
						userChoice = replaceProjectDialog.open();
					}else{
						// canceled by user
						userChoice = result2;
						// These nulls only satisfy definite assignment; result2 is not Dialog.OK,
						// which is 0, so userChoice is nonzero and they are never read.
						projectToReplace=null;
						targetProjectName = null;
					}
				}

				if(userChoice==0){ // OK has been pressed

					// Server must be the same for Replace and Publish
					// and for all permissions
					final String serverID = projectToPublish.getServer().getServerID();

					boolean targetProjectIsOpenedIfLocallyAvailable;
					final Collection<EOPermission> permissionsToAdd = new ArrayList<>();
					final String projectToPublishUID = projectToPublish.getProject().getProjectUID();
					// Read before the target is deleted, so a failure aborts while the target
					// still exists.
					final Collection<EOPermission> allPermissionsOfSourceProject = getAllPermissions(projectToPublishUID, serverID);

					ProjectAgent targetProjectAgentIfLocallyAvailable;
					String targetProjectUID;
					// Creating: there is no local agent to reopen, and the published project gets
					// a newly generated UID.
					if(projectToReplace==null){

						targetProjectAgentIfLocallyAvailable = null;
						targetProjectIsOpenedIfLocallyAvailable = false;
						targetProjectUID = UUIDGenerator.getUniqueID();
					}else{ // we have a project to replace

						// save permissions of project to delete
						final EOProject projectToDelete = projectToReplace.getProject();

						// The published project reuses the replaced project's UID, so the local
						// agent looked up by this UID below can reopen the replacement.
						targetProjectUID = projectToDelete.getProjectUID();

						// Read before the delete below; only the delete-on-server permissions are
						// kept, and they are passed unchanged to the project created below.
						final Collection<EOPermission> allPermissionsOfTargetProject = getAllPermissions(targetProjectUID,serverID);
						permissionsToAdd.addAll(getAllPermissionsToDeleteTheProject(allPermissionsOfTargetProject));

						// try to close, locally available, project
						targetProjectAgentIfLocallyAvailable = ProjectMgr.getProjectMgr().getProjectAgent(targetProjectUID);

						if(targetProjectAgentIfLocallyAvailable!=null){
							// Captured now, before the server delete, and used afterwards to
							// decide whether to reopen the project.
							targetProjectIsOpenedIfLocallyAvailable = targetProjectAgentIfLocallyAvailable.isOpened();
						}else{
							targetProjectIsOpenedIfLocallyAvailable = false;
						}

						// do delete project on server
						final IProjectManagerServerProxy managerServerProxyForDelete = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
						try {
							// Deletes the target before the replacement is created under the same
							// UID.
							managerServerProxyForDelete.deleteProjectOnServer(targetProjectUID);
						} catch (final EXServerException e) {
							logger.error("Exception when deleting project on server",e); //$NON-NLS-1$
							// Wrapping in Error turns the checked exception into an unchecked one
							// and aborts run, so no later step runs.
							throw new Error(e);
						} catch (final UnknownServerException e) {
							logger.error("Exception when deleting project on server",e); //$NON-NLS-1$
							throw new Error(e);
						} catch (final LoginCanceledException e) {
							logger.error("Exception when deleting project on server",e); //$NON-NLS-1$
							throw new Error(e);
						} catch (final ServerNotAvailableException e) {
							logger.error("Server not availbale when deleting project on server",e); //$NON-NLS-1$
							throw new Error(e);
						}
					}

					// Prepare permission for published project from permission of project to publish
					// Holders of "openPublishedProject" on the source get "openProject" on the
					// target.
					permissionsToAdd.addAll(getAllPermissionsToOpenThePublishedProject(targetProjectUID,allPermissionsOfSourceProject));

					// publish project on server
					final IProjectManagerServerProxy managerServerProxyToPublishProject = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
					try {
						// Creates the published project from the source's data under the target
						// UID and name, attaching the kept delete permissions and the derived open
						// permissions in one call.
						managerServerProxyToPublishProject.createProjectToPublishOnServer(projectToPublish.getProject(), targetProjectUID, targetProjectName, permissionsToAdd);
					} catch (final EXServerException e) {
						logger.error("unhandled catch block",e); //$NON-NLS-1$
						throw new Error(e);
					} catch (final UnknownServerException e) {
						logger.error("unhandled catch block",e); //$NON-NLS-1$
						throw new Error(e);
					} catch (final LoginCanceledException e) {
						logger.error("unhandled catch block",e); //$NON-NLS-1$
						throw new Error(e);
					} catch (final ServerNotAvailableException e) {
						logger.error("unhandled catch block",e); //$NON-NLS-1$
						throw new Error(e);
					}

					// enable user info
					final MessageDialog mDialog = new MessageDialog(activeWindow.getShell(), Messages.getString("PublishProjectStatusActionDelegate.6"), null, //$NON-NLS-1$
							Messages.getString("PublishProjectStatusActionDelegate.7"), MessageDialog.INFORMATION, //$NON-NLS-1$
							new String[] { IDialogConstants.OK_LABEL }, 0);
					// The confirmation is shown before any local reopen takes place.
					mDialog.open();

					// reopen the locally available target project if it was opened
					if(projectToReplace!=null){
						// Reopening applies only when a project was replaced, it was known locally
						// and it was open beforehand; a target that was closed stays closed.
						if(targetProjectAgentIfLocallyAvailable!=null){
							if(targetProjectIsOpenedIfLocallyAvailable){

								// close original project (save work in progress)
								ProjectMgr.getProjectMgr().getProjectAgent(targetProjectUID).close(activeWindow.getShell());

								// open replaced project
								final boolean triggerUserOnOpenActions = true;
								try {
									final IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(activeWindow);
									// The captured open flag is true on this path; user on-open
									// actions are triggered in the window's current workbench
									// page.
									targetProjectAgentIfLocallyAvailable.open(targetProjectIsOpenedIfLocallyAvailable, triggerUserOnOpenActions, currentPage);
								} catch (final LoginCanceledException e) {
									logger.error("unhandled catch block",e); //$NON-NLS-1$
									throw new Error(e);
								} catch (final ServerNotAvailableException e) {
									logger.error("unhandled catch block",e); //$NON-NLS-1$
									throw new Error(e);
								} catch (final UnknownServerException e) {
									logger.error("unhandled catch block",e); //$NON-NLS-1$
									throw new Error(e);
								} catch (final EXServerException e) {
									logger.error("unhandled catch block",e); //$NON-NLS-1$
									throw new Error(e);
								} catch (final ExProjectOpenAbortWithMessage e) {
									logger.error("unhandled catch block",e); //$NON-NLS-1$
									throw new Error(e);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the project on the given server whose attribute-based name equals projectName
	 * exactly. It returns null when the server is disconnected, returns no list or has no match.
	 * If several projects match, the last one in the server's order wins.
	 */
	private static ServerProjectContainer findProject(final ServerConnection server, final String projectName) {
		ServerProjectContainer foundProjectWithServer = null;
		if(server.isConnected()){

			EOProject[] allProjects = null;
			try {
				allProjects = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID()).getAllProjectsOfServer();
			} catch (final EXServerException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			} catch (final UnknownServerException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			} catch (final LoginCanceledException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			} catch (final ServerNotAvailableException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			}
			if(allProjects!=null){
				for (final EOProject project : allProjects) {
					if(getProjectName(project).equals(projectName)){
						foundProjectWithServer = new ServerProjectContainer(server,project);
					}
				}
			}
		}
		return foundProjectWithServer;
	}

	/**
	 * Lists projects on the selected project's server that the server reports with delete
	 * permission, as candidate targets. The source is excluded by UID so a project cannot replace
	 * itself, and a disconnected server yields an empty list.
	 */
	private static List<ServerProjectContainer> determineReplaceableProjects(final ServerProjectContainer selectedProjectToPublish) {
		final List<ServerProjectContainer> replaceableProjectsWithServer = new ArrayList<>();
		final ServerConnection server = selectedProjectToPublish.getServer();
		if(server.isConnected()){
			final String masterUID = selectedProjectToPublish.getProject().getProjectUID();
			List<EOProject> deletableProjects = null;
			try {
				deletableProjects = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID()).getProjectsWithPermissionForOperation("deleteProjectOnServer",null); //$NON-NLS-1$
			} catch (final EXServerException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			} catch (final UnknownServerException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			} catch (final LoginCanceledException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			} catch (final ServerNotAvailableException e) {
				logger.error("unhandled catch block",e); //$NON-NLS-1$
				throw new Error(e);
			}
			if(deletableProjects!=null){
				for (final EOProject project : deletableProjects) {
					if(!project.getProjectUID().equals(masterUID)){
						replaceableProjectsWithServer.add(new ServerProjectContainer(server,project));
					}
				}
			}
		}
		return replaceableProjectsWithServer;
	}

	/**
	 * Merges the snapshotable projects of all connected servers, pairing each with its server so
	 * later steps know which server to act on.
	 */
	private static List<ServerProjectContainer> determineSnapshotableProjects(){
		final List<ServerProjectContainer> projectsWithServerToPublish = new ArrayList<>();
		for (final ServerConnection server : ProjectMgr.getProjectMgr().getGeneralServerProxy().getServerConnections()) {
			if(server.isConnected()){
				final List<EOProject> snapshotableProjects = determineSnapshotableProjects(server);
				if(snapshotableProjects!=null){
					for (final EOProject project : snapshotableProjects) {
						projectsWithServerToPublish.add(new ServerProjectContainer(server,project));
					}
				}
			}
		}
		return projectsWithServerToPublish;
	}

	/**
	 * Asks one server for projects with snapshot permission; a null result is passed on and
	 * skipped by the caller.
	 */
	private static List<EOProject> determineSnapshotableProjects(final ServerConnection server){
		List<EOProject> snapshotableProjects = null;
		try {
			snapshotableProjects = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID()).getProjectsWithPermissionForOperation("snapshotProject",null); //$NON-NLS-1$
		} catch (final EXServerException e) {
			logger.error("unhandled catch block",e); //$NON-NLS-1$
			throw new Error(e);
		} catch (final UnknownServerException e) {
			logger.error("unhandled catch block",e); //$NON-NLS-1$
			throw new Error(e);
		} catch (final LoginCanceledException e) {
			logger.error("unhandled catch block",e); //$NON-NLS-1$
			throw new Error(e);
		} catch (final ServerNotAvailableException e) {
			logger.error("unhandled catch block",e); //$NON-NLS-1$
			throw new Error(e);
		}
		return snapshotableProjects;
	}

	private static final String ATTR_TAG_PROJECT_NAME = "projectname"; //$NON-NLS-1$

	/**
	 * Reads the name from the name attribute and takes the last match if it repeats. It then falls
	 * back to the old-style "projectname" attribute, and finally to an empty string with a
	 * warning, so it never returns null and callers can safely use equals.
	 */
	private static String getProjectName(final EOProject project) {
		String projectName = null;
		for (final EOAttribute attribute : project.getAttributes()) {
			if(attribute.getAttributeTypeUID().getEOAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_NAME.getUID())){
				// The name attribute's value is expected to be an EOString; any other type throws
				// ClassCastException.
				projectName = ((EOString) attribute.getValueAsEO()).getString();
			}
		}
		if(projectName == null){
			projectName = project.getOldAttributeValue(ATTR_TAG_PROJECT_NAME);
		}
		if(projectName == null){
			logger.warn("Couldn't determine project name."); //$NON-NLS-1$
			projectName = ""; //$NON-NLS-1$
		}
		return projectName;
	}

	/**
	 * Filters the permissions whose operation is deleteProjectOnServer; the result holds the same
	 * instances as the input, without new objects.
	 */
	public Collection<EOPermission> getAllPermissionsToDeleteTheProject(final Collection<EOPermission> permissionList) {
		final Collection<EOPermission> deletePermissions = new ArrayList<>();

		for (final EOPermission permission : permissionList) {
			if(permission.getOperation().equals("deleteProjectOnServer")){ //$NON-NLS-1$
				deletePermissions.add(permission);
			}
		}

		return deletePermissions;
	}

	/**
	 * Turns each openPublishedProject permission of the source into an openProject permission on
	 * the target. Each one is built from the original through its constructor, gets the target UID
	 * as subset and operand, and gets a fresh permission UID. For example, a holder of
	 * openPublishedProject on source S gets openProject on target T.
	 */
	public Collection<EOPermission> getAllPermissionsToOpenThePublishedProject(final String targetProjectUID,final Collection<EOPermission> permissionList) {
		final Collection<EOPermission> openPermissions = new ArrayList<>();

		for (final EOPermission permission : permissionList) {
			if(permission.getOperation().equals("openPublishedProject")){ //$NON-NLS-1$
				final EOPermission openPermission = new EOPermission(permission);
				openPermission.setOperation("openProject"); //$NON-NLS-1$
				openPermission.setSubSetUID(targetProjectUID);
				openPermission.setOperandUID(targetProjectUID);
				openPermission.setPermissionUID(UUIDGenerator.getUniqueID());
				openPermissions.add(openPermission);
			}
		}

		return openPermissions;
	}

	/**
	 * Asks the server for all permissions of the project subset. Any failure is logged and turned
	 * into an Error, which aborts the action.
	 */
	public Collection<EOPermission> getAllPermissions(final String projectUID, final String serverID) {
		final EOGenericMessage parameter = new EOGenericMessage();
		parameter.addAttribute("permissionSubSetUID", projectUID); //$NON-NLS-1$
		parameter.addAttribute("permissionSubSetType", "PROJECT"); //$NON-NLS-1$ //$NON-NLS-2$

		// Asks the permission service for all permissions whose subset is this project; the
		// response data is returned as the permission collection.
		final EOClientRequest getRequest = new EOClientRequest("permission", "getPermissionOfSubSet", parameter); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			final EOServerResponse response = PSCServices.getServiceFacade().sendRequest(serverID, getRequest);
			return ((EOList) response.getResponseData());
		} catch (final Throwable ta) {
			logger.error("error while getting permissions from server", ta); //$NON-NLS-1$
			throw new Error(ta);
		}
	}

	@Override
	public void selectionChanged(final IAction proxyAction, final ISelection selection) {
		// empty
	}

	@Override
	public void init(final IWorkbenchWindow window) {
		// Stores the window whose shell parents every dialog that run opens.
		this.activeWindow = window;
	}

	@Override
	public void dispose() {
		// empty
	}
}
