/*
 * Holds the single connection shared by the configuration pages and tells every registered page
 * about login and logoff. The general page is registered first by the constructor, and other pages
 * add themselves afterwards. connect reads URL, domain and project from the general page and
 * notifies the pages in registration order only if the connection succeeds. On failure it shows an
 * error dialog and the project reference keeps its previous value. disconnect clears the state
 * without notifying anyone, while closeBrokenConnection clears it and then sends logoff to all
 * pages.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui;

import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.JiraFacade;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IExportTargetTool;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.JiraFacadeException;
import com.velrevia.lib.java.tuples.ThreeTuple;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class QCConnectionAdmin {
	private final GeneralConfigurationPage generalConfigurationPage;
	private final List<AbstractConfigurationPage> listeningQCConfigurationPages;

	private IExportTargetTool qualityCenter;
	/**
	 * A non-null value is what isConnected treats as connected.
	 */
	private IProject connectedQCProject;

	public QCConnectionAdmin(final GeneralConfigurationPage generalConfigurationPage) {
		this.generalConfigurationPage = generalConfigurationPage;
		this.listeningQCConfigurationPages = new ArrayList<AbstractConfigurationPage>();
		listeningQCConfigurationPages.add(generalConfigurationPage);
	}

	public void addListeningQCConfigurationPage(final AbstractConfigurationPage mappingConfigurationPage) {
		listeningQCConfigurationPages.add(mappingConfigurationPage);
	}

	public boolean isConnected() {
		if (connectedQCProject != null) {
			return true;
		}
		return false;
	}

	public IProject getConnection() {
		return connectedQCProject;
	}

	// UI actions
	public void connect(final String username, final String password, final Shell shell) {
		// A new facade instance replaces any previous one on each attempt, even if the attempt
		// then fails.
		qualityCenter = JiraFacade.getJira();

		try {
			ThreeTuple<String, String, String> urlDomainAndProject = generalConfigurationPage.getCurrentURLDomainAndProject();
			connectedQCProject = qualityCenter.connect(urlDomainAndProject.getComponent1(), urlDomainAndProject.getComponent2(), urlDomainAndProject
							.getComponent3(), username, password);

			// Reached only when connect returns without throwing, so pages are told about login
			// only for a usable project.
			informQCConfigurationPagesAboutLogin();
		} catch (JiraFacadeException qcfE) {
			MessageDialog.openError(shell, Messages.getString("QCConnectionAdmin.Login.Error.Title"), //$NON-NLS-1$
					NLS.bind(Messages.getString("QCConnectionAdmin.Login.Error.Message"), //$NON-NLS-1$
							qcfE.getLocalizedMessage()));
		}
	}

	public void disconnect() {
		// With assertions disabled, the if below turns a call while disconnected into a no-op.
		assert isConnected();
		if (isConnected()) {
			qualityCenter.disconnect(connectedQCProject);
			qualityCenter = null;
			connectedQCProject = null;
		}
	}

	public void closeBrokenConnection() {
		// Needs an earlier connect: qualityCenter is dereferenced without a null check.
		qualityCenter.disconnect(connectedQCProject);
		qualityCenter = null;
		connectedQCProject = null;

		// Pages are told after the fields are cleared, so isConnected already returns false inside
		// their callbacks.
		informQCConfigurationPagesAboutLogoff();
	}

	// notification of listening pages

	private void informQCConfigurationPagesAboutLogin() {
		for (AbstractConfigurationPage page : listeningQCConfigurationPages) {
			page.informAboutSuccessfulQCLogin();
		}
	}

	private void informQCConfigurationPagesAboutLogoff() {
		for (AbstractConfigurationPage page : listeningQCConfigurationPages) {
			page.informAboutQCLogoff();
		}
	}

}
