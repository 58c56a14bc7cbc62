/*
 * Wraps one registered exporter in the shared export and import wizard. It adds a single filter
 * page at the end and hands the actual export back to the exporter manager. The filters chosen on
 * that page go with the export request, and the manager's result is returned to the base class.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.AbstractExportAndImportWizardBase;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExportOrImportWizardContribution;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

public class ExportWizard extends AbstractExportAndImportWizardBase {

	private final IModelController modelController;
	private final IExporterManager exporterManager;
	private final String exporterID;

	private FilterPage filterPage;

	private final Collection<IFilterItem> fixAttributeFilterItems;
	private final Collection<String> customPropertyFilterDataTypes;

	public ExportWizard(String exporterID, IExportOrImportWizardContribution exportWizardContribution,
			String configurationKey, IExporterManager exporterManager, IModelController modelController,
			Collection<IFilterItem> fixAttributeFilterItems, Collection<String> customPropertyFilterDataTypes) {
		super(exporterID, exportWizardContribution, configurationKey, modelController);
		this.modelController = modelController;
		this.exporterManager = exporterManager;
		this.exporterID = exporterID;
		this.fixAttributeFilterItems = fixAttributeFilterItems;
		this.customPropertyFilterDataTypes = customPropertyFilterDataTypes;
	}

	protected String getTitle() {
		return Messages.getString("ExportWizard.WindowTitle");  //$NON-NLS-1$
	}

	protected ImageDescriptor getImage() {
		return Icons.getImageDescriptorForBigExportLogo();
	}

	protected List<IWizardPage> getPagesForBeginning() {
		// Nothing is placed before the base pages, so the filter page from getPagesForEnd is the
		// only page this class adds.
		return Collections.emptyList();
	}

	protected List<IWizardPage> getPagesForEnd() {
		// A new page is built on each call and kept in the field, so doExportOrImport reads the
		// filters from the page created last. It needs this method to have run first.
		this.filterPage = new FilterPage(this.modelController, this.fixAttributeFilterItems, this.customPropertyFilterDataTypes);
		return Collections.<IWizardPage> singletonList(this.filterPage);
	}


	protected ExportOrImportResult doExportOrImport(String projectUID, List<?> parameters, IProgressDisplay progressDisplay) {
		// The projectUID argument is not used. The project comes from the model controller given
		// at construction, and the filters are read from the page as currently set.
		return this.exporterManager.export(this.modelController.getProjectUID(), this.exporterID, parameters,
				this.filterPage.getFilterItems(), progressDisplay, getShell());
	}

	/**
	 * These texts are looked up by key in Messages for the base class's result dialogs.
	 */
	protected String getExportOrImportFailedMessageDialogueTitle() {
		return Messages.getString("ExportWizard.MissingExporterMessage_Title");
	}

	protected String getExportOrImportFailedMessageDialogueDefaultText() {
		return Messages.getString("ExportWizard.MissingExporterMessage_Text"); //$NON-NLS-1$
	}

	protected String getExportOrImportSucceededMessageDialogueTitle() {
		return Messages.getString("ExportWizard.ExportSuccessful_Title");
	}

	protected String getExportOrImportSucceededMessageDialogueDefaultText() {
		return Messages.getString("ExportWizard.ExportSuccessful_Text"); //$NON-NLS-1$
	}
}
