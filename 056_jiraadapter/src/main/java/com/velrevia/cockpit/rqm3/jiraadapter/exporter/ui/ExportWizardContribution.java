/*
 * Supplies an export wizard with the title, description, icon and extra pages for exporting one
 * kind of module data. The data name and icon are fixed when the object is built, either passed in
 * directly or derived from an ObjectType. getName and getDescription wrap that name in localized
 * text pieces, and the description also adds the module's data name. The configuration string
 * given for the wizard pages is resolved through Configuration.getConfiguration and handed to a
 * single JiraLoginPage.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.exporter.ui;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExportOrImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.Configuration;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

public class ExportWizardContribution implements IExportOrImportWizardContribution {
	private final ModuleSpecification 	moduleSpecification;
	private final String	dataName;
	private final ImageDescriptor dataIcon;
	
	public ExportWizardContribution(ModuleSpecification moduleSpecification, String dataName, ImageDescriptor dataIcon) {
		this.moduleSpecification = moduleSpecification;
		this.dataName = dataName;
		this.dataIcon = dataIcon;
	}
	
	 
	/**
	 * moduleID is only used to find the icon resource. The data name is the object type's label in
	 * the default locale. The icon stays null when the type names no icon or an empty one.
	 */
	public ExportWizardContribution(String moduleID, ModuleSpecification moduleSpecification, ObjectType objectTypeToBeExported) {
		this.moduleSpecification = moduleSpecification;
		dataName = new LabelProvider(objectTypeToBeExported.getObjectTypeName()).getLabel(Locale.getDefault());
		if (objectTypeToBeExported.getObjectTypeIcon() != null && objectTypeToBeExported.getObjectTypeIcon().length() > 0) {
			dataIcon = new IconResource(moduleID, objectTypeToBeExported.getObjectTypeIcon()).getImageDescriptor();
		} else {
			dataIcon = null;
		}
	}


	public String getName() {
		// Joins the pieces as Pre + " " + dataName + " " + Post, so the single spaces appear even
		// if a localized piece is empty.
		return Messages.getString("QCExportWizard.ExportWizardContribution.Name.Pre") + " " + dataName + " " + Messages.getString("QCExportWizard.ExportWizardContribution.Name.Post");
	}


	public String getDescription() {
		// Joins five parts with single spaces. The module data name is looked up in the default
		// locale on each call, not cached.
		return Messages.getString("QCExportWizard.ExportWizardContribution.Description.Pre") + " " + dataName + " " + Messages.getString("QCExportWizard.ExportWizardContribution.Description.InBetween") + " " + new LabelProvider(moduleSpecification.getModuleDataName()).getLabel(Locale.getDefault()) + " " + Messages.getString("QCExportWizard.ExportWizardContribution.Description.Post");
	}


	public ImageDescriptor getImage() {
		return dataIcon;
	}


	/**
	 * Each call builds a new login page bound to the resolved configuration. The returned list
	 * comes from Arrays.asList, so it is fixed-size.
	 */
	public List<IWizardPage> getExporterOrImporterSpecificWizardPages(String configuration) {
		return Arrays.asList(new IWizardPage[] {
			new JiraLoginPage(Configuration.getConfiguration(configuration))
		});
	}


	public IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}
}
