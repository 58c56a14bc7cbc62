/*
 * Error-report page that takes its title, message and HTML file name from localized messages; the
 * HTML resolves against this class's package.
 */
package com.velrevia.cockpit.errorreporting.gui;

public class ErrorReportingOverviewWizardPage extends ErrorReportingHtmlFileWizardPage {

    public ErrorReportingOverviewWizardPage(String pageName) {
    	super(pageName, Messages.getString("ErrorReportingOverviewWizardPage.title"), Messages.getString("ErrorReportingOverviewWizardPage.message"), Messages.getString("ErrorReportingOverviewWizardPage.htmlfile"));
    }
}
