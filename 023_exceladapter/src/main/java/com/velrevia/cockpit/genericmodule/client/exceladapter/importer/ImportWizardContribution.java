/*
 * Supplies the wizard-facing name, description, icon and file selection page for importing one
 * object type of a module from Excel. Names and descriptions are assembled from localised message
 * fragments around labels resolved for Locale.getDefault() each time they are requested.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter.importer;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.ModuleFileSelectionPage;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.eclipse.adapter.excel.ExcelConstants;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.FileSelectionPage;
import com.velrevia.lib.eclipse.ole.excel.util.MSExcelVersionAndSettingsHelper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

public class ImportWizardContribution implements IImportWizardContribution {

	private final String moduleID;
	private final ModuleSpecification moduleSpecification;
	private final ObjectType objectTypeSpecification;
	/**
	 * Replaced by a new page on every call to getExporterOrImporterSpecificWizardPages.
	 */
	private FileSelectionPage fileSelectionPage;
	
	public ImportWizardContribution(final String moduleID, final ModuleSpecification moduleSpecification, final ObjectType objectTypeSpecification) {
		this.moduleID = moduleID;
		this.moduleSpecification = moduleSpecification;
		this.objectTypeSpecification = objectTypeSpecification;
	}

	public String getName() {
		// Built as the Pre fragment, a space, the object type label, a space and the Post
		// fragment.
		return Messages.getString("ImportWizardContribution.Name.Pre") + " " + new LabelProvider(this.objectTypeSpecification.getObjectTypeName()).getLabel(Locale.getDefault()) + " " + Messages.getString("ImportWizardContribution.Name.Post"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public String getDescription() {
		// Follows the same pattern with a second label: the module data name sits between the
		// InBetween and Post fragments, each piece separated by a space.
		return Messages.getString("ImportWizardContribution.Description.Pre") + " " + new LabelProvider(this.objectTypeSpecification.getObjectTypeName()).getLabel(Locale.getDefault()) + " " + Messages.getString("ImportWizardContribution.Description.InBetween") + " " + new LabelProvider(this.moduleSpecification.getModuleDataName()).getLabel(Locale.getDefault()) + " " + Messages.getString("ImportWizardContribution.Description.Post"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	public ImageDescriptor getImage() {
		// Returns no image when the object type's icon name is null or empty; otherwise the icon
		// is resolved within this module.
		if(this.objectTypeSpecification.getObjectTypeIcon() != null && this.objectTypeSpecification.getObjectTypeIcon().length() > 0) {
			IconResource iconResource = new IconResource(this.moduleID, this.objectTypeSpecification.getObjectTypeIcon());
			return iconResource.getImageDescriptor();
		} else {
			return null;
		}
	}

	public List<IWizardPage> getExporterOrImporterSpecificWizardPages(String storagePath) {
		
		// The title is the fragment followed by a space and the object type label.
		final String title = Messages.getString("ImportWizardContribution.SelectFileWizardPage.Title") + " " + new LabelProvider(this.objectTypeSpecification.getObjectTypeName()).getLabel(Locale.getDefault()); //$NON-NLS-1$ //$NON-NLS-2$
		final String instruction = Messages.getString("ImportWizardContribution.SelectFileWizardPage.Instruction"); //$NON-NLS-1$
		
		// An installed Excel version of 12 or higher selects the post-2007 extension list; a lower
		// value, such as 11, selects the pre-2007 list.
		List<String> supportedExcelExtensions = MSExcelVersionAndSettingsHelper.getInstalledVersionOfMSExcel() >= 12 
				? ExcelConstants.EXCEL_SUPPORTED_FILE_EXTENSIONS_POST2007
				: ExcelConstants.EXCEL_SUPPORTED_FILE_EXTENSIONS_PRE2007;
		// The last argument is a fixed identifier string for this page.
		this.fileSelectionPage = new ModuleFileSelectionPage(
				title, 
				instruction, 
				supportedExcelExtensions, 
				true, 
				false, 
				true, 
				"genericmodule.exceladapter.importer.fileselection");		 //$NON-NLS-1$
		
		// The list holds exactly this one page.
		return Collections.singletonList((IWizardPage)this.fileSelectionPage);
	}
	
	public IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}
}
