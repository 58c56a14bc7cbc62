/*
 * Supplies an import wizard with its name, description, icon and one XML file-selection page.
 * Texts come from the importer's Messages bundle, and the icon comes from the module specification
 * passed in with the module ID. The wizard page is built on demand and kept in a field.
 */
package com.velrevia.cockpit.genericmodule.riverland_crmdocumentationmodule.xmladapter.importer;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.ModuleFileSelectionPage;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.FileSelectionPage;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

public class ImportWizardContribution implements IImportWizardContribution {
	
	final private ModuleSpecification moduleSpecification;
	final private String moduleID;
	
	/**
	 * Null until getExporterOrImporterSpecificWizardPages is first called; each later call
	 * replaces it with a new page.
	 */
	private FileSelectionPage fileSelectionPage;

	
	public ImportWizardContribution(String moduleID, ModuleSpecification moduleSpecification) {
		this.moduleID = moduleID;
		this.moduleSpecification = moduleSpecification;
	}
	
	@Override
	public String getName() {
		return Messages.getString("ImportWizardContribution.Name");
	}
	
	
	@Override
	public String getDescription() {
		return Messages.getString("ImportWizardContribution.Description");
	}

	
	@Override
	public ImageDescriptor getImage() {
		final ImageDescriptor image;
		// A null or empty icon name gives a null descriptor instead of an icon resource.
		if(moduleSpecification.getModuleIcon()!=null && moduleSpecification.getModuleIcon().length()>0) {
			// The icon name is resolved together with the module ID given to the constructor.
			image = new IconResource(moduleID, moduleSpecification.getModuleIcon()).getImageDescriptor();
		}
		else {
			image = null;
		}
		return image;
	}

	
	@Override
	public List<IWizardPage> getExporterOrImporterSpecificWizardPages(String elementTypeRestriction) {
		final String moduleName = Messages.getString("ImportWizardContribution.SelectFileWizardPage.Title");
		final String message = Messages.getString("ImportWizardContribution.SelectFileWizardPage.Instruction");
		// Only the xml extension is offered for selection.
		final List<String> extensions = Collections.singletonList( "xml");
		// A new page is created on each call, so a page from an earlier call is no longer
		// referenced by this object.
		fileSelectionPage = new ModuleFileSelectionPage(moduleName, message, extensions, true, false, true, "genericmodule.riverland_crmdocumentationmodule.xmladapter.importer.fileselection");
		// The page is returned as an immutable one-element list.
		return Collections.<IWizardPage>singletonList(fileSelectionPage);
	}


	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}
}
