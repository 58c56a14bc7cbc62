/*
 * Describes this Excel export to the export wizard: its name and description are assembled from
 * localized message fragments around dataName, its icon is the one passed in, and it contributes
 * one file selection page with a multi-sheet option. The module specification is used only to
 * label the module data in the description.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter.exporter;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExportOrImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel.ExcelFileSelectionPageWithMultiSheetOption;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

public class ExportWizardContribution implements IExportOrImportWizardContribution {

	
	private final ModuleSpecification moduleSpecification;
	
	private final String dataName;
	private final ImageDescriptor dataIcon;
	
	
	public ExportWizardContribution(ModuleSpecification moduleSpecification, String dataName, ImageDescriptor dataIcon) {
		this.moduleSpecification = moduleSpecification;
		
		this.dataName = dataName;
		this.dataIcon = dataIcon;
	}

	
	

	
	public String getName() {
		// The Pre and Post fragments surround dataName with single spaces, so a language can place
		// words on either side of the name.
		return Messages.getString("ExportWizardContribution.Name.Pre") + " " + dataName + " " + Messages.getString("ExportWizardContribution.Name.Post");
	}

	
	public String getDescription() {
		// The module data name is localized with Locale.getDefault(), so it follows the JVM
		// default locale rather than any locale chosen for the export.
		return Messages.getString("ExportWizardContribution.Description.Pre") + " " + dataName + " " + Messages.getString("ExportWizardContribution.Description.InBetween") + " " + new LabelProvider(moduleSpecification.getModuleDataName()).getLabel(Locale.getDefault()) + " " + Messages.getString("ExportWizardContribution.Description.Post");
	}

	
	public ImageDescriptor getImage() {
		return dataIcon;
	}

	
	
	
	public List<IWizardPage> getExporterOrImporterSpecificWizardPages(String configuration) {
		final String title = Messages.getString("ExportWizardContribution.SelectFileWizardPage.Title") + " " + dataName;
		
		// The third argument is an identifier string for the page; configuration is not used, so
		// every configuration gets the same single page.
		final ExcelFileSelectionPageWithMultiSheetOption fileSelectionPage = new ExcelFileSelectionPageWithMultiSheetOption(title, Messages.getString("ExportWizardContribution.SelectFileWizardPage.ParentDataName"), "genericmodule.exceladapter.exporter.fileselectionpage");
		
		// Collections.singletonList returns an immutable list, so callers cannot add pages to it.
		return Collections.singletonList((IWizardPage)fileSelectionPage);
	}

	
	public IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}

}
