/*
 * Wizard page that only hands its title, message and HTML file name, each read from Messages by a
 * fixed key, to the shared base page.
 */
package com.velrevia.cockpit.errorreporting.gui;

public class ErrorReportingQuestionsWizardPage extends ErrorReportingHtmlFileWizardPage {

	public ErrorReportingQuestionsWizardPage(String pageName) {
		super(pageName,
				Messages.getString("ErrorReportingQuestionsWizardPage.title"), //$NON-NLS-1$
				Messages.getString("ErrorReportingQuestionsWizardPage.message"), //$NON-NLS-1$
				Messages.getString("ErrorReportingQuestionsWizardPage.htmlfile")); //$NON-NLS-1$
	}
}
