/*
 * Starts the new-project wizard from the welcome page. This needs the single configured server to
 * be connected, the user to be allowed to create projects there, and the project license to allow
 * another local project. If a check fails, it shows a modification problem dialog with the cause;
 * if the server is not connected, it does nothing. Window, page, shell and server connection are
 * captured once when the action is built and reused by every run.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.actions;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.ServerPermissionChecker;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.CreateNewProjectWizard;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsLoad;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsNumber;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class NewProjectFromWelcomePageAction extends Action {

	private final Shell activeShell;
	private final IWorkbenchPage workbenchPage;
	private final ServerConnection serverConnection;
	
	public NewProjectFromWelcomePageAction() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		workbenchPage = window.getActivePage();
		activeShell = window.getShell();
		
		// The connection is kept only when exactly one is configured; with none or several it
		// stays null.
		Collection<ServerConnection> serverConnections =
				ProjectMgr.getProjectMgr().getConfiguredServerConnections();		
		
		if (serverConnections.size() == 1) {
			serverConnection = serverConnections.iterator().next();
		}
		else {
			serverConnection = null;
		}		
	}
	
	@Override
	public void run() {
		// run therefore requires that exactly one server connection existed when the action was
		// created.
		assert serverConnection != null;
					
		boolean serverIsAvailable = serverConnection.isConnected();
		
		// When the server is not connected the method ends without any dialog.
		if (serverIsAvailable) {
			boolean mayCreateProjects = ServerPermissionChecker.mayCreateProjects(serverConnection.getServerID(), false);
			
			IModificationProblem modificationProblem = null;
			String consequence = Messages.getString("NewProjectFromWelcomePage.NoProject");
			
			if(mayCreateProjects) {				
				IClientFunctionLicense createLicense = null;
				// Counts the projects configured locally; the license limit is compared against
				// this number.
				int nrOfLocalProjects = ProjectMgr.getProjectMgr().getConfiguredProjects().length;
				
				IProjectManagerServerProxy sp = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverConnection.getServerID());
				
				final HierarchicalClientFunctionLicenseType licenseType = ClientFunctionLicenseTypeProjectsLoad.getInstance();
				
				createLicense = sp.getFunctionLicenseManager().findClientFunctionLicense(licenseType);
                	
				// Stays 0 unless a load license exists with a true value, so a missing, null or
				// false license blocks creation.
				int maxNr = 0;
				if (createLicense != null) {
					Object licenseValue = createLicense.getValue();

					boolean loadFunctionLicenseExists = ((licenseValue != null) && ((Boolean) licenseValue).booleanValue());

					if (loadFunctionLicenseExists) {
						maxNr = ClientFunctionLicenseTypeProjectsNumber.getMaxNumberOfProjects(sp.getFunctionLicenseManager());
					}
				}
					
				// A negative maximum opens the wizard whatever the count; otherwise the maximum
				// must exceed the count. E.g. a maximum of 3 with 2 local projects opens the
				// wizard, while 3 of 3 or a maximum of 0 reports the license problem.
				if (maxNr < 0 || maxNr > nrOfLocalProjects) {
					// open wizard
					IViewReference welcomePageRef = null;
					// Finds the Eclipse intro view among the page's views and hides it, if
					// present, before the wizard dialog opens.
					for (IViewReference view : workbenchPage.getViewReferences()) {				
						if ("org.eclipse.ui.internal.introview".equals(view.getId())) {
							welcomePageRef = view;
							break;
						}				
					}
					
					if(welcomePageRef != null){
						workbenchPage.hideView(welcomePageRef);
					}
					CreateNewProjectWizard newProjectWizard= new CreateNewProjectWizard(workbenchPage, serverConnection);
					
					WizardDialog createNewDialog= new WizardDialog(activeShell, newProjectWizard);			
					createNewDialog.open();		
				}		
				else {				
					// The license type is passed as the cause, with the same no-project
					// consequence as in the permission case.
					modificationProblem = new ModificationProblem(licenseType, consequence);
				}					
			} 
			else {
				String permissionOperandType = "createProject";
				
				String cause = Messages.getString("NewProjectFromWelcomePage.NoPermission");
				modificationProblem = new ModificationProblem(cause, consequence);		
			}
			
			// Each failing branch sets exactly one problem; the dialog lists it and is also given
			// its human-readable cause.
			if (modificationProblem != null) {
				ArrayList<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
				
				modificationProblems.add(modificationProblem);
				
				ModificationProblemsDialog dialog = new ModificationProblemsDialog(modificationProblems, modificationProblem.getHumanReadableDescriptionOfCause(), activeShell);
				dialog.open();
			}
		}
	}
}
