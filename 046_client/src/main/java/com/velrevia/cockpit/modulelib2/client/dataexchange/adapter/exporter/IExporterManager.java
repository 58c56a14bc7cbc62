/*
 * Declares the export entry point a wizard uses to run a named exporter for a project with chosen
 * filters, on top of providing wizards. The implementation in this document reports failures in
 * the returned result rather than throwing.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardProvider;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public interface IExporterManager extends IWizardProvider {
	ExportOrImportResult export(String projectUID, String exporterID, List<?> parameters, Collection<AbstractFilter> filters,
			IProgressDisplay monitor, Shell shell);
}
