/*
 * Supplies the name, description, image, specific pages and required license of one export or
 * import wizard.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

public interface IExportOrImportWizardContribution {
	
	public String getName();
	
	public String getDescription();
	
	public ImageDescriptor getImage();
	
	/**
	 * The configuration is null when the wizard has no configuration key.
	 */
	public List<IWizardPage> getExporterOrImporterSpecificWizardPages(String configuration);
	
	public IClientFunctionLicenseType2 getRequiredLicenseType();
}
