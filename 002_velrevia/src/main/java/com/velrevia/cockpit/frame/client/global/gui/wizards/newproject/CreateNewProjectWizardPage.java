/*
 * Wizard page that collects the name and description of a project to be created on a server. Its
 * constructor fetches a name validator from the server's project-manager proxy, and every edit of
 * the name field runs that validator. The overridden setErrorMessage ties page completeness to
 * whether an error is shown, and isPageComplete also requires a non-blank name. The getters return
 * trimmed text that CreateNewProjectWizard reads on finish.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;

import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateNewProjectWizardPage extends WizardPage {

	/**
	 * Per the IInputValidator contract, isValid returns null for an acceptable name and an error
	 * message otherwise.
	 */
	private final IInputValidator nameValidator;

	private Text projectName;
	private Text projectDescription;
	private Composite base;

	private final String predefinedDescription;

	protected CreateNewProjectWizardPage(final ServerConnection server,
			final String predefinedDescription) {
		super(Messages.getString("CreateNewProjectWizardPage.Create_new_project_on_server_1")); //$NON-NLS-1$
		this.predefinedDescription = predefinedDescription;

		nameValidator = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID())
				.getProjectNameValidatorForCreatingNewProjectOnServer();

		setTitle(Messages
				.getString("CreateNewProjectWizardPage.Create_a_new_project_on_the_selected_server_2")); //$NON-NLS-1$

		setMessage(Messages
				.getString("CreateNewProjectWizardPage.Please_enter_the_project__s_name_and_it__s_description_3")); //$NON-NLS-1$
	}

	@Override
	public void createControl(final Composite parent) {
		GridData data;
		GridLayout layout;
		Label label;

		base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		base.setLayout(new GridLayout());

		Composite nameAndDescription = new Composite(base, SWT.NONE);
		nameAndDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		layout = new GridLayout(2, false);
		nameAndDescription.setLayout(layout);

		label = new Label(nameAndDescription, SWT.NONE);
		label
				.setText(Messages
						.getString("CreateNewProjectWizardPage.Name_4")); //$NON-NLS-1$

		projectName = new Text(nameAndDescription, SWT.BORDER | SWT.SINGLE);
		data = new GridData(SWT.FILL, SWT.NONE, true, false);
		projectName.setLayoutData(data);
		// Each change passes the validator's result to setErrorMessage, so a null result clears
		// the error and marks the page complete.
		projectName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				CreateNewProjectWizardPage.this
						.setErrorMessage(nameValidator.isValid(projectName.getText()));
			}
		});
		label = new Label(nameAndDescription, SWT.NONE);
		label
				.setText(Messages
						.getString("CreateNewProjectWizardPage.Description_5")); //$NON-NLS-1$
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);

		projectDescription = new Text(nameAndDescription, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		data = new GridData(GridData.FILL_BOTH);
		// Gives the multi-line description field a preferred width of 280 pixels.
		data.widthHint = 280;
		projectDescription.setLayoutData(data);

		setControl(base);

		// The page starts incomplete and becomes complete only after an edit of the name that the
		// validator accepts.
		setPageComplete(false);

		if (predefinedDescription != null) {
			// Filling the description does not fire the name listener, so completeness is
			// unchanged.
			projectDescription.setText(predefinedDescription);
		}

		projectName.setFocus();
	}

	protected String getProjectName() {
		return projectName.getText().trim();
	}

	protected String getProjectDescription() {
		String ds = projectDescription.getText();

		// A null is treated as empty so that trim cannot fail.
		if (ds == null) {
			ds = ""; //$NON-NLS-1$
		} // end if

		return ds.trim();
	}

	@Override
	public void setErrorMessage(final String newMessage) {
		// Every error-message change also sets completeness: null means complete and any message
		// means incomplete.
		setPageComplete(newMessage == null);
		super.setErrorMessage(newMessage);
	}

	@Override
	public boolean isPageComplete() {
		// Both checks must pass; for example, a name of "   " with no error message trims to
		// length 0, so the page is incomplete. This reads the text field, so it only works after
		// createControl has run.
		if (projectName.getText().trim().length() > 0 && super.isPageComplete()) {
			return true;
		} else {
			return false;
		}
	}
}
