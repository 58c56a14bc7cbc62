/*
 * Wizard page for choosing a file that also carries the IExporterOrImporterSpecificWizardPage
 * marker, so exporter or importer wizards can treat it as one of their own pages. It adds no
 * behaviour to FileSelectionPage and passes every argument straight through.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExporterOrImporterSpecificWizardPage;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.FileSelectionPage;

import java.util.List;

public class ModuleFileSelectionPage extends FileSelectionPage implements IExporterOrImporterSpecificWizardPage {

	public ModuleFileSelectionPage(final String pageTitle, final String pageInstruction, final List<String> allowedFileExtensions_, final boolean isForLoading, final boolean fileExistsWarning, final boolean fileDoesNotExistError, final String pageID_) {
		super(pageTitle, pageInstruction, allowedFileExtensions_, isForLoading, fileExistsWarning, fileDoesNotExistError, pageID_);
	}

	/**
	 * Same as the other constructor but without pageID_, so it calls the superclass constructor
	 * that takes no page ID.
	 */
	public ModuleFileSelectionPage(final String pageTitle, final String pageInstruction, final List<String> allowedFileExtensions_, final boolean isForLoading, final boolean fileExistsWarning, final boolean fileDoesNotExistError) {
		super(pageTitle, pageInstruction, allowedFileExtensions_, isForLoading, fileExistsWarning, fileDoesNotExistError);
	}

}
