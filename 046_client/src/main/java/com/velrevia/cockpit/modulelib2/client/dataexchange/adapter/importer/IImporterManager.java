/*
 * Defines the import calls that a wizard uses, each selecting its adapter by importer ID and
 * reporting the outcome as an ExportOrImportResult.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardProvider;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public interface IImporterManager extends IWizardProvider {

	public boolean isUsingAttributeMapping(String importerID);


	/**
	 * Appends to the given list instead of returning the contributions.
	 */
	public ExportOrImportResult getAttributeMappingPageContributions(String projectUID, String importerID, List<?> parameterList, List<IAttributeMappingPageContribution> attributeMappingPageContributions,
			IProgressDisplay progressDisplay, Shell shell);


	/**
	 * The attribute mapping list holds the choices made for the contributions gathered earlier.
	 */
	public ExportOrImportResult imporT(String projectUID, String importerID, List<?> parameterList, List<AttributeAndEnumValueMappings> attributeMappingList, IProgressDisplay progressDisplay, Shell shell);


	public void abortImport(String projectUID, String importerID);
}
