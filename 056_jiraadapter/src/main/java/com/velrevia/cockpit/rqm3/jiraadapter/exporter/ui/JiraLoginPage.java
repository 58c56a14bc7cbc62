/*
 * Shows a wizard page that collects a username and password, offers a login check, and remembers
 * the username between runs. readSettings may stash a non-blank stored username, which
 * createControl places into the username field. getParameter snapshots both fields, and
 * storeSettings writes back only the username. checkLoginData connects using the URL, domain and
 * project from the read-only configuration plus the typed credentials. It reports failure or
 * success in a dialog and disconnects after a successful check.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.exporter.ui;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExporterOrImporterSpecificWizardPage;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.IConfigurationRO;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.JiraFacade;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IExportTargetTool;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.JiraFacadeException;
import com.velrevia.lib.memento.IVelreviaMemento;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class JiraLoginPage extends WizardPage implements IExporterOrImporterSpecificWizardPage {
	private static final String	pageID						= "com.velrevia.cockpit.rqm3.qualitycenter.QCLoginPage";

	private Text usernameWidget;
	private Text passwordWidget;
	private Button checkButton;
	
	private final IConfigurationRO configuration;
	
	/**
	 * Holds the username read before the widgets exist. Only createControl reads it, so
	 * readSettings must run before createControl for the stored name to appear.
	 */
	private String usernameFromSettingsStore;
	
	public JiraLoginPage(IConfigurationRO configuration) {
		super(pageID, Messages.getString("QCExportWizard.QCLoginPage.Title"), null);
		this.configuration = configuration;
		
		setDescription(Messages.getString("QCExportWizard.QCLoginPage.Instruction"));
		setPageComplete(true);
	}
	
	public String getKey() {
		return getName();
	}
	
	public void createControl(Composite parent) {
		Composite qcLoginComposite = new Composite(parent, SWT.NONE);
		// Two columns: each label sits left of its text field.
		GridLayout qcLoginLayout = new GridLayout(2, false);
		qcLoginLayout.verticalSpacing = 20;
		qcLoginLayout.marginHeight = 20;
		qcLoginLayout.marginWidth = 20;
		qcLoginComposite.setLayout(qcLoginLayout);
		
		Label usernameLabel = new Label(qcLoginComposite, SWT.NONE);
		usernameLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		usernameLabel.setText(Messages.getString("QCExportWizard.QCLoginPage.Username.Label") + ":");
				
		usernameWidget = new Text(qcLoginComposite, SWT.BORDER | SWT.SINGLE);
		usernameWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		Label passwordLabel = new Label(qcLoginComposite, SWT.NONE);
		passwordLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		passwordLabel.setText(Messages.getString("QCExportWizard.QCLoginPage.Password.Label") + ":");
				
		passwordWidget = new Text(qcLoginComposite, SWT.BORDER | SWT.SINGLE);
		// Masks the typed password with '*'.
		passwordWidget.setEchoChar('*');
		passwordWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		checkButton = new Button(qcLoginComposite, SWT.NONE);
		GridData checkButtonGridData = new GridData(GridData.END, GridData.CENTER, false, false);
		// Spanning both columns puts the button alone on its own row, aligned to the right by
		// GridData.END.
		checkButtonGridData.horizontalSpan = 2;
		checkButtonGridData.verticalSpan = 2;
		checkButton.setLayoutData(checkButtonGridData);
		checkButton.setText(Messages.getString("QCExportWizard.QCLoginPage.CheckButton.Label"));
		// The button starts hidden, so the login check only runs once it is shown and pressed.
		checkButton.setVisible(false);
		checkButton.addSelectionListener(new SelectionAdapter(){
			
			@Override
			public void widgetSelected(SelectionEvent e){
				checkLoginData();
			}
		});
		
		setControl(qcLoginComposite);
		
		// Only a non-blank name reaches this point, because readSettings filters out null and
		// whitespace-only values.
		if (usernameFromSettingsStore != null) {
			usernameWidget.setText(usernameFromSettingsStore);
		}
	}
	
	private void checkLoginData() {
		IExportTargetTool qualityCenter = JiraFacade.getJira();
		
		IProject project;
		try {
			// The server location, domain and project come from the configuration. Only the
			// credentials come from the page fields.
			project = qualityCenter.connect(configuration.getURL(), configuration.getDomain(), configuration.getProject(), usernameWidget.getText(), passwordWidget.getText()); 
		} catch (JiraFacadeException hpqcE) {
			// The exception's localized message is inserted into the message template with
			// NLS.bind. Returning here skips the disconnect, since no project was obtained.
			MessageDialog.openError(getShell(), Messages.getString("QCExportWizard.QCLoginPage.LoginCheck.Error.Title"), NLS.bind(Messages.getString("QCExportWizard.QCLoginPage.LoginCheck.Error.Message"), hpqcE.getLocalizedMessage()));
			return;
		}
		
		// Releases the project obtained only for this check before confirming success.
		qualityCenter.disconnect(project);
		
		MessageDialog.openInformation(getShell(), Messages.getString("QCExportWizard.QCLoginPage.LoginCheck.Confirmation.Title"), Messages.getString("QCExportWizard.QCLoginPage.LoginCheck.Confirmation.Message"));
	}

	/**
	 * Only the two text fields are toggled. The check button keeps its own state.
	 */
	public void setEnabled(boolean enabled) {
		usernameWidget.setEnabled(enabled);
		passwordWidget.setEnabled(enabled);
	}

	public String getUsername() {
		return usernameWidget.getText();
	}

	public String getPassword() {
		return passwordWidget.getText();
	}

	/**
	 * Holds the credentials as read when getParameter is called. They are not updated by later
	 * typing.
	 */
	public class Parameter {
		public final String username;
		public final String password;
		
		public Parameter(String username, String password) {
			this.username = username;
			this.password = password;
		}
	}
	
	/**
	 * The returned Object is always a JiraLoginPage.Parameter.
	 */
	public Object getParameter() {
		return new Parameter(getUsername(), getPassword());
	}

	private static final String SETTING_KEY_USERNAME 	= "username";
	
	/**
	 * A null or whitespace-only value such as "  " is ignored and leaves any earlier value in
	 * place. A kept value is stored untrimmed.
	 */
	public void readSettings(IVelreviaMemento settingsStore) {
		String username = settingsStore.getString(SETTING_KEY_USERNAME);
		if (username != null && username.trim().length() > 0) {
			usernameFromSettingsStore = username;
		}
	}

	/**
	 * Only the username is persisted, never the password. Whatever is typed is stored, including
	 * an empty string, which a later readSettings then ignores.
	 */
	public void storeSettings(IVelreviaMemento settingsStore) {
		settingsStore.putString(SETTING_KEY_USERNAME, getUsername());
	}
}
