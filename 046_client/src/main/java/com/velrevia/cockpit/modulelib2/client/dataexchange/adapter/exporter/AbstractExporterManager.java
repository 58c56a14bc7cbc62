/*
 * Keeps a registry of export adapters keyed by exporter ID, offers one export wizard per adapter
 * for a selected project, and runs an export through the chosen adapter. Subclasses fill the
 * registry in construct() and supply the model controller, filter items and data for a project. A
 * wizard built here calls back into export(). export() reads the adapter's configuration, starts
 * the adapter, fetches the data in the project's language, exports it and then closes the adapter.
 * It reports the outcome as an ExportOrImportResult rather than throwing.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardProvider;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.settings.global.IConfigurationManager;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportWizardDescription;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.importexport.ImportExportException;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * An AbstractExporterManager implements the IWizardProvider interface for a module. Subclasses register their
 * exporters in construct() and supply the model controller, filters and data to be exported.
 */
public abstract class AbstractExporterManager implements IWizardProvider, IExporterManager {

	private static final ILogger logger = Logger.getLogger(AbstractExporterManager.class);

	/**
	 * Maps exporter ID to adapter. As a HashMap it gives no set order, so wizard descriptions come
	 * out in no fixed order.
	 */
	private final Map<String, IExportAdapter> map_exporterID_exporterAdapter = new HashMap<String, IExportAdapter>();

	public AbstractExporterManager() {
		super();
		// Subclass registration runs here, so the registry is filled by the time the constructor
		// returns.
		this.construct();
	}

	protected abstract void construct();

	// called by construct() to add exporters
	protected final void putExporter(String exporterID, IExportAdapter exportAdapter) {
		// An ID already present is replaced, so the last adapter put under that ID wins.
		this.map_exporterID_exporterAdapter.put(exporterID, exportAdapter);
	}

	protected abstract Collection<IFilterItem> getFixAttributeFilterItems(String projectUID);

	protected abstract Collection<String> getCustomPropertyFilterDataTypes();

	protected abstract IModelController getModelControllerForProject(String projectUID);

	/**
	 * Called by export() after the adapter has started; the language passed in is the project
	 * language from the model controller.
	 */
	protected abstract IExportableData getDataToBeExported(String projectUID, String exporterID, Collection<AbstractFilter> filters,
			Locale language) throws ImportExportException;

	public final ExportOrImportResult export(String projectUID, String exporterID, List<?> parameters, Collection<AbstractFilter> filters,
			IProgressDisplay monitor, Shell shell) {
		final IExportAdapter exportAdapter = this.map_exporterID_exporterAdapter.get(exporterID);

		// An unknown ID is logged and yields a failed result with a null message.
		if (exportAdapter != null) {
			try {
				final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

				String configuration = null;

				// Without a configuration key the adapter receives null as its configuration, as
				// its startExport contract states.
				if (exportAdapter.getConfigurationKey() != null) {
					final IConfigurationManager configurationManager = projectAgent.getConfigurationManager();
					configuration = configurationManager.getConfigurationValue(exportAdapter.getConfigurationKey());
				}

				exportAdapter.startExport(parameters, configuration, PresentationContext.getVirtualMachineUserLocaleForNow(), monitor,
						shell);

				// startExport sits outside this try, so closeExport runs only for an adapter that
				// has started. It then also runs when fetching the data or exporting throws. An
				// exception thrown by closeExport itself replaces any earlier one.
				try {
					IExportableData dataToBeExported = this.getDataToBeExported(projectUID, exporterID, filters,
							this.getModelControllerForProject(projectUID).getProjectLanguage());

					exportAdapter.export(dataToBeExported, monitor, shell);

				} finally {
					exportAdapter.closeExport(monitor, shell);
				}
				// The success result carries the adapter's open configuration for the caller.
				return new ExportOrImportResult(true, Messages.getString("AbstractExporterManager.ExportSuccessful"), exportAdapter
						.getOpenExportConfiguration());

			} catch (ExportOrImportFailedException e) {
				AbstractExporterManager.logger.error("Module export failed: " + exporterID, e);
				return new ExportOrImportResult(false, e.getMessageWithApplicationSemantics(), null);

			} catch (ImportExportException ieE) {
				AbstractExporterManager.logger.error("Module export failed (Repository exception): " + exporterID, ieE);
				String message;
				// A blank localized message, e.g. "  " which trims to length 0, falls back to the
				// generic failure text instead of an empty explanation.
				if (ieE.getLocalizedMessage() != null && ieE.getLocalizedMessage().trim().length() > 0) {
					message = NLS.bind(Messages.getString("AbstractExporterManager.ExportFailed.WithExplanation"), ieE
							.getLocalizedMessage());
				} else {
					message = Messages.getString("AbstractExporterManager.ExportFailed");
				}
				return new ExportOrImportResult(false, message, null);

			} catch (Throwable e) {
				AbstractExporterManager.logger.error("Module export failed (unexpected failure): " + exporterID, e);
				return new ExportOrImportResult(false, Messages.getString("AbstractExporterManager.ExportFailed"), null);
			}

		} else {
			AbstractExporterManager.logger.error("Module exporter could not be found: " + exporterID);
			return new ExportOrImportResult(false, null, null);
		}

	}

	public final List<ExportOrImportWizardDescription> getWizardDescriptions(Object selectedElement) {
		final List<ExportOrImportWizardDescription> wizardDescriptions = new LinkedList<ExportOrImportWizardDescription>();

		// Only a project agent selection yields wizards. Any other selection, or a project whose
		// model controller is null, gets an empty list.
		if (selectedElement instanceof IProjectAgent) {
			String projectUID = ((IProjectAgent) selectedElement).getProjectUID();
			IModelController modelController = this.getModelControllerForProject(projectUID);
			if (modelController != null) {

				for (Map.Entry<String, IExportAdapter> entry : this.map_exporterID_exporterAdapter.entrySet()) {
					String exporterID = entry.getKey();
					IExportAdapter exportAdapter = entry.getValue();

					// Filter items and data types are requested anew from the subclass for every
					// wizard built in this loop.
					ExportWizard exportWizard = new ExportWizard(exporterID, exportAdapter.getWizardContribution(), exportAdapter
							.getConfigurationKey(), this, modelController, this.getFixAttributeFilterItems(projectUID), this
							.getCustomPropertyFilterDataTypes());
					// The wizard is initialised with the project agent as selection and a null
					// workbench.
					exportWizard.init(null, new StructuredSelection(selectedElement));

					wizardDescriptions.add(new ExportOrImportWizardDescription(exporterID, exportWizard, exportAdapter
							.getWizardContribution()));
				}

				return wizardDescriptions;
			}
		}
		return wizardDescriptions;
	}

}
