package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExportOrImportWizardContribution;
import com.velrevia.lib.java.locale.PresentationContext;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * One export runs startExport, then export, then closeExport. closeExport is skipped when
 * startExport throws.
 */
public interface IExportAdapter {

	/**
	 * Prepares the export with the given parameters, progressDisplay and parent shell.
	 * The configuration value is null if the adapter has no configuration key.
	 * 
	 * @exception ExportOrImportFailedException
	 */
	void startExport(List<?> parameters, String configuration, PresentationContext presentationContext, IProgressDisplay progressDisplay, Shell shell) throws ExportOrImportFailedException;

	/**
	 * @exception ExportOrImportFailedException
	 */
	void export(IExportableData data, IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException;

	/**
	 * Finishes the export; called after export, also if the export failed.
	 * 
	 * @exception ExportOrImportFailedException
	 */
	void closeExport(IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException;


	/**
	 * Provide an object that describes how a just completed export should be opened by a third party application.
	 */
	ExportOrImportResult.OpenExportConfiguration getOpenExportConfiguration();


	/**
	 * Used both to build the export wizard and to describe it in the wizard list.
	 */
	public IExportOrImportWizardContribution getWizardContribution();

	/**
	 * Key looked up in the project's configuration manager before startExport. Null means no
	 * configuration.
	 */
	public String getConfigurationKey();
}
