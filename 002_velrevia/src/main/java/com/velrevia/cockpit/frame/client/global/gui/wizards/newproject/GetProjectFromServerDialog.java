/*
 * Lets the user fetch a project from a server connection into the client. open() first drops the
 * server's projects whose UID is already known locally, and collects those bound to another server
 * into a warning text. It then either fetches the single project directly, when the server allows
 * at most one project, or shows a filterable list. In the list, selection drives refresh(), which
 * validates the name and enables OK. okPressed() performs the fetch through the server proxy and
 * closes the dialog only on success; otherwise it reports the failure in a problems dialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.datainterchange.ImportFailedException;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.FilteredList;

public class GetProjectFromServerDialog extends AbstractProjectSelectionDialog {
	

	
	private static final ILogger logger = Logger.getLogger(GetProjectFromServerDialog.class);
	
	/**
	 * Its server ID selects the project-manager proxy used for the name validator, the project
	 * limit and the fetch itself.
	 */
	private final ServerConnection server;

	/**
	 * Set by the list listeners or by the single-project path in open(). okPressed() fetches only
	 * when it is non-null.
	 */
	private EOProject selectedProject;
	private final List<EOProject> projectsOnServer;
	
	private final String shellText;
	private final String title;
	private final String message;
	private final IInputValidator nameValidator;
	private final IWorkbenchPage currentPage;
	/**
	 * Built in open() before super.open() creates the dialog area, so it has to be assigned first
	 * for createDialogArea to show it. It stays null when there are no conflicts.
	 */
	private String conflictMsg;
	
	private final String startError = "";
	
	public GetProjectFromServerDialog(IWorkbenchPage currentPage, ServerConnection server, EOProject[] projects, String shellText, String title, String message) {
		// Without a page there is no workbench window, so the dialog gets a null parent shell.
		super(currentPage == null ? null : currentPage.getWorkbenchWindow().getShell(), false);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		this.currentPage = currentPage;
		this.shellText = shellText;
		this.title = title;
		this.message = message;
		// A mutable copy is needed because open() removes entries through an iterator, and the
		// fixed-size list from Arrays.asList would reject remove().
		this.projectsOnServer =new ArrayList<EOProject>(Arrays.asList(projects));
		this.server = server;

		// The validator is taken once from this server's proxy and reused for every name check in
		// refresh() and in the rename loop.
		nameValidator = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID()).getProjectNameValidatorForGettingProjectFromServer();
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(shellText);
		
		setTitle(title);
		setMessage(message + " " + Messages.getString("GetProjectFromServerDialog.Please_select_a_project..._2"));
		
		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout(1, true));
		
		Composite childComposite = new Composite(base, 16);
		childComposite.setLayout(new GridLayout(2, false));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		childComposite.setLayoutData(layoutData);
		Label lblSearch = new Label(childComposite, SWT.NONE);
		lblSearch.setLayoutData (new GridData ());					
		lblSearch.setText (FILTER_LABEL_TEXT);
		
		final Text filter = new Text(childComposite, SWT.BORDER);
		filter.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));

		// The three flags are FilteredList's ignoreCase, allowDuplicates and matchEmptyString, so
		// matching ignores case and an empty filter shows every project.
		final FilteredList fList = new FilteredList(
				base,
				SWT.SINGLE | SWT.BORDER,
				labelProvider,
				true, true, true);
			
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.heightHint = 200;
		fList.setLayoutData(layoutData);	
		fList.setElements(projectsOnServer.toArray());	
		fList.addSelectionListener(new SelectionListener() {
			// Double-click or Enter: the selection is taken as for a single click, then OK is
			// pressed only if refresh() left the button enabled, so a rejected name cannot be
			// confirmed this way.
			public void widgetDefaultSelected(SelectionEvent e) {
				Object[] selection = fList.getSelection();
				if (selection.length == 1 && selection[0] instanceof EOProject) {
					selectedProject = (EOProject) selection[0];
				} else {
					selectedProject = null;
				}
				refresh();
				
				Button button = getButton(IDialogConstants.OK_ID);
				if(button != null && !button.isDisposed() && button.isVisible() && button.isEnabled() ) {
					GetProjectFromServerDialog.this.buttonPressed(IDialogConstants.OK_ID);
				}
			}
	
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = fList.getSelection();
				if (selection.length == 1 && selection[0] instanceof EOProject) {
					selectedProject = (EOProject) selection[0];
				} else {
					selectedProject = null;
				}
				refresh();
			}
		});
		filter.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The leading wildcard means the typed text need not start the label; for example,
				// typing "Demo" yields the pattern "*demo".
				String filterText = "*" + filter.getText().toLowerCase(); //$NON-NLS-1$
				fList.setFilter(filterText);
			}
		});

		if (this.conflictMsg != null) {
			// Conflicting projects appear in a read-only multi-line text below the list.
			Text conflictText = new Text(base,SWT.MULTI);
			conflictText.setEditable(false);
			conflictText.setText(this.conflictMsg);
		}
		
		if (this.projectsOnServer.isEmpty()) {
			setErrorMessage(Messages.getString("GetProjectFromServerDialog.No_new_projects_found_on_the_selected_server_3")); 
		}
		
		if (!startError.equals("")) {
			setErrorMessage(startError);
		} else if (this.projectsOnServer.isEmpty()) {
			setErrorMessage(Messages.getString("GetProjectFromServerDialog.No_new_projects_found_on_the_selected_server_3")); 
		}

		return base;
	}

	/**
	 * Overridden to disable OK by default.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// This runs while the dialog is being created, so refresh() can later assume the OK button
		// exists.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	private void refresh() {
		// With a selection, the project's name goes through the server's validator. A non-null
		// result is shown as the error and keeps OK disabled; a null result enables OK.
		if (selectedProject == null) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else {
			String msg = nameValidator.isValid(Project.getProjectName(selectedProject));
			if (msg != null)
				setErrorMessage(msg);
			getButton(IDialogConstants.OK_ID).setEnabled(msg == null);
		}
	}
	
	public int open() {
		final IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID());
	
		final List<ProjectAgent> conflictingProjectAgents = new ArrayList<ProjectAgent>();
		
		// Every server project whose UID already has a local agent is removed from the offer. For
		// example, with projects A, B and C, where A is open from this server and B from another,
		// only C remains, and B appears in the conflict warning.
		Iterator<EOProject> i = projectsOnServer.iterator();
		while (i.hasNext()) {
			EOProject serverP = i.next();
			ProjectAgent clientProjectAgent = ProjectMgr.getProjectMgr().getProjectAgent(serverP.getProjectUID());
			if (clientProjectAgent != null) {
				i.remove();
				if (!clientProjectAgent.getServerID().equals(server.getServerID()))
					conflictingProjectAgents.add(clientProjectAgent);
			}
		}
		
		if (conflictingProjectAgents.size() > 0) {
			// The warning names this server, lists each conflicting project with the name of the
			// server it belongs to, and ends with a closing note; all message fragments come from
			// the bundle.
			this.conflictMsg = Messages.getString("GetProjectFromServerDialog._nWarning_!_n_nServer__4") + server.getServerName() + 
					Messages.getString("GetProjectFromServerDialog._contains_the_following_projects,_which_are_also_available_on_other_servers__5") ; 
			for (int i1 = 0; i1 < conflictingProjectAgents.size(); i1++) {
				ProjectAgent project = conflictingProjectAgents.get(i1);
				String serverName = PSCServices.getServiceFacade().getServerName(project.getServerID());  
				this.conflictMsg += "\n - " + project.getProjectName() + Messages.getString("GetProjectFromServerDialog._[Server___7")  + serverName + "]"; //$NON-NLS-1$  //$NON-NLS-2$
			}
			this.conflictMsg += Messages.getString("GetProjectFromServerDialog._n_nIt_is_not_possible_to_connect_to_two_instance_of_the_same_project._9"); 
		}
		
		// When the server allows only one project, no list is shown. An empty remainder produces a
		// message box, a single project is fetched directly, and more than one falls through to
		// the cancel return at the end.
		if (serverProxy.getNumberOfMaxProjectsOnServer() == 1) {
			if (projectsOnServer.size() == 0) {
				MessageBox dlg = new MessageBox (getParentShell(), 257);
				dlg.setText (serverProxy.getGetProjectFromServerLabel());
				dlg.setMessage (Messages.getString("GetProjectFromServerDialog.project_exists")); 
				dlg.open ();
			} else if (projectsOnServer.size() == 1) {
				selectedProject = projectsOnServer.get(0);
				
				String newName = Project.getProjectName(selectedProject);
				String problem = nameValidator.isValid(newName);
				// The rename dialog repeats until the validator accepts the name. Cancelling at
				// any point clears the selection and returns CANCEL.
				while (problem != null) {
					RenameProjectDialog dialog = new RenameProjectDialog(getShell(), problem);
					int answer = dialog.open();
					if (answer == Window.CANCEL) {
						selectedProject = null;
						return Window.CANCEL;
					}
					newName = dialog.getNewName();
					problem = nameValidator.isValid(newName);
				}
				
				// apply new name to the project		
				EOString eoName = new EOString(newName);
				// The name is written as a "name" attribute keyed by the project-name attribute
				// type UID, so the EOProject passed to the fetch carries the accepted name even
				// when it was left unchanged.
				EOAttributeTypeID attributeTypeID = new EOAttributeTypeID(ProjectAttributeTypeProvider.ATTRID_NAME.getUID(), "name");
				EOAttribute nameAttribute = new EOAttribute();
				nameAttribute.setAttributeTypeID(attributeTypeID);
				nameAttribute.setValueAsEO(eoName);
				selectedProject.addAttribute(nameAttribute);
				// The fetch runs through okPressed() without the dialog ever being shown. Only a
				// successful fetch sets the return code to OK.
				setReturnCode(Window.CANCEL);
				okPressed();
				return getReturnCode();
			}
		} else {
			// display list of projects to the user
			return super.open();
		}
		selectedProject = null;
		return Window.CANCEL;
	}
	
	protected void okPressed() {
		// Without a selection nothing happens and the dialog stays open.
		if (selectedProject != null) {
			Throwable th = null;
			try {
				final IProjectManagerServerProxy sp = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID());
				final boolean triggerUserOnOpenActions = true;
				
				// On success, the base okPressed sets the OK return code and closes the dialog,
				// and the early return skips the error report.
				sp.getProjectFromServer(selectedProject, currentPage, triggerUserOnOpenActions);				
				super.okPressed();
				return;
			} catch (ServerNotAvailableException e) {
				th = e;
			} catch (EXServerException e) {
				th = e;
			} catch (LoginCanceledException e) {
				th = e;
			} catch (UnknownServerException e) {
				th = e;
			} catch (IOException e) {
				th = e;
			} catch (ExPrematureEndOfTransfer e) {
				th = e;
			} catch (ImportFailedException e) {
				th = e;
			} catch (ExProjectOpenAbortWithMessage e) {
				th = e;
			}
				
			String descriptionOfConsequence = Messages.getString("GetProjectFromServerDialog.Failed.DescriptionOfConsequence");
			String genericMessage = Messages.getString("GetProjectFromServerDialog.Failed.genericMessage");
			String dialogTitle = Messages.getString("GetProjectFromServerDialog.Failed.dialogTitle");
			String dialogMessage = Messages.getString("GetProjectFromServerDialog.Failed.dialogMessage");

			// The project name fills the placeholder of the dialog message.
			handleGetProjectFromServerThrowable(th, getShell(), Project.getProjectName(selectedProject), descriptionOfConsequence, genericMessage, dialogTitle, dialogMessage);
		}
	}

	
	private static void handleGetProjectFromServerThrowable(Throwable th, Shell parentShell, String projectOrServerName, String humanReadableDescriptionOfConsequence, String exGenericMessage, String dialogTitle, String dialogMessage) {
	
		final Throwable thToHandle;
		// For transfer and import failures, the wrapped cause, when present, is shown instead of
		// the wrapper.
		if ((th instanceof ExPrematureEndOfTransfer || th instanceof ImportFailedException) && th.getCause() != null) {
			thToHandle = th.getCause();
		} else {
			thToHandle = th;
		}
		
		Exception userShownEx;
		// A throwable that is not an Exception, such as an Error, is wrapped in a generic
		// Exception so it can go into the ModificationProblem.
		if (thToHandle instanceof Exception) {
			userShownEx = (Exception)thToHandle;
		} else {
			userShownEx = new Exception(exGenericMessage);
			userShownEx.initCause(thToHandle);
		}
	
		// The log keeps the original throwable, wrapper included, while the dialog shows the
		// unwrapped one.
		logger.warn("Error when fetching project from server.", th); //$NON-NLS-1$
		IModificationProblem mProblem = new ModificationProblem(userShownEx, 2, humanReadableDescriptionOfConsequence);
		Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
		mProblems.add(mProblem);
		// NLS.bind puts the project or server name into the {0} placeholder of the dialog message.
		String mProblemDialogMessage = NLS.bind(dialogMessage, projectOrServerName);
		ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, dialogTitle, mProblemDialogMessage, parentShell);
		mpDialog.open();
	}

}
