/*
 * Send-mail step of the wizard; it passes its page name and three localized strings, looked up by
 * fixed keys in Messages, to the shared base page constructor.
 */
package com.velrevia.cockpit.errorreporting.gui;

public class ErrorReportingSendEmailWizardPage extends ErrorReportingHtmlFileWizardPage {

	public ErrorReportingSendEmailWizardPage(String pageName) {
		super(pageName,
				Messages.getString("ErrorReportingSendEmailWizardPage.title"), //$NON-NLS-1$
				Messages.getString("ErrorReportingSendEmailWizardPage.message"), //$NON-NLS-1$
				Messages.getString("ErrorReportingSendEmailWizardPage.htmlfile")); //$NON-NLS-1$
	}
}
