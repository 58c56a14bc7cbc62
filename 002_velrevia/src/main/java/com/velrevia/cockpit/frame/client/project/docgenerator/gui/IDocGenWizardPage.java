/*
 * Contract for document-generator wizard pages: set up with the report job, told before being
 * shown, supply an info message, save settings and contribute a job parameter.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.frame.client.project.docgenerator.IReportJobParameter;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import org.eclipse.jface.wizard.IWizardPage;

public interface IDocGenWizardPage extends IWizardPage {
	
	public void init(ReportJob reportJob);
	public void aboutToBeShown();
	public String getInfoMessage();
	public void writeSettingsToConfiguration();
	public IReportJobParameter getParameter();
}
