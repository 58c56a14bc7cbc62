/*
 * Keeps a registry of import adapters keyed by importer ID, filled once by the subclass during
 * construction, and routes each request to the adapter registered for the given ID. An import runs
 * in two stages: the attribute mapping contributions are gathered first, then imporT asks the
 * adapter for the data and passes it to the subclass hook importData. Expected adapter failures
 * become a failed ExportOrImportResult rather than an exception. For a root section it also builds
 * one import wizard for each registered importer.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardDescription;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardProvider;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportWizardDescription;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * "nls" turns off the Eclipse warnings about string literals that are not externalized, such as
 * the log messages in this class.
 */
@SuppressWarnings("nls")
public abstract class AbstractImporterManager implements IWizardProvider, IImporterManager {


	/**
	 * One static logger is shared by every instance, and each lookup of an unknown ID is reported
	 * through it.
	 */
	private static final ILogger logger = Logger.getLogger(AbstractImporterManager.class);


	/**
	 * Filled only through putImporter and read by every public method; an ID with no entry counts
	 * as an unknown importer.
	 */
	private final Map<String, IImportAdapter> map_importerID_importerAdapter;


	/**
	 * The map is created before construct() is called because the subclass's construct() fills it
	 * through putImporter.
	 */
	public AbstractImporterManager() {
		map_importerID_importerAdapter = new HashMap<String, IImportAdapter>();
		construct();
	}


	/**
	 * Runs inside the superclass constructor, so field initializers and the constructor body of
	 * the subclass have not run yet when it is called.
	 */
	protected abstract void construct();


	/**
	 * HashMap.put replaces any adapter already registered under the same ID, so the last
	 * registration wins.
	 */
	protected final void putImporter(final String importerID, final IImportAdapter importAdapter) {
		map_importerID_importerAdapter.put(importerID, importAdapter);
	}


	/**
	 * An unknown ID is logged and reported as false, the same answer as for an adapter that does
	 * not use attribute mapping.
	 */
	@Override
	public boolean isUsingAttributeMapping(final String importerID) {
		final IImportAdapter importAdapter = map_importerID_importerAdapter.get(importerID);

		if (importAdapter != null) {
			return importAdapter.isUsingAttributeMapping();
		} else {
			logger.error("Module importer could not be found: " + importerID);
			return false;
		}
	}


	/**
	 * Results go into the caller's contributionList instead of being returned.
	 */
	@Override
	public ExportOrImportResult getAttributeMappingPageContributions(final String projectUID, final String importerID, final List<?> parameterList, final List<IAttributeMappingPageContribution> contributionList,
			final IProgressDisplay monitor, final Shell shell) {

		final IImportAdapter importAdapter = map_importerID_importerAdapter.get(importerID);

		if (importAdapter != null) {
			try {
				// The adapter's contributions are added after any entries already in
				// contributionList, and the project's language is passed on to the adapter.
				contributionList.addAll(importAdapter.getAttributeMappingPageContributions(parameterList, getModelControllerForProject(projectUID).getProjectLanguage(), monitor, shell));
				// A success result carries no message.
				return new ExportOrImportResult(true, null);
			} catch (final ExportOrImportFailedException e) {
				logger.error("Module import failed: " + importerID, e);
				// The exception's application-level message is passed on so the caller can show
				// it.
				return new ExportOrImportResult(false, e.getMessageWithApplicationSemantics());
			}
		} else {
			logger.error("Module importer could not be found: " + importerID);
			// An unknown importer gives a failed result with no message, which distinguishes it
			// from an adapter failure.
			return new ExportOrImportResult(false, null);
		}
	}


	/**
	 * Only ExportOrImportFailedException is turned into a failed result; any other exception from
	 * the adapter or from importData reaches the caller.
	 */
	@Override
	public ExportOrImportResult imporT(final String projectUID, final String importerID, final List<?> parameters, final List<AttributeAndEnumValueMappings> attributeMappings, final IProgressDisplay display,
			final Shell shell) {

		final IImportAdapter importAdapter = map_importerID_importerAdapter.get(importerID);

		if (importAdapter != null) {
			try {

				// The project agent is fetched first because the repository view and the ID
				// generator below both depend on it.
				final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

				final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();

				// Each generateNewCockpitObjectUID call asks the project's platform controller for
				// a newly allocated object ID, so the adapter can give new objects their UIDs
				// while it builds the data.
				final IImportAdapter.ICockpitObjectIDGenerator idGenerator = new IImportAdapter.ICockpitObjectIDGenerator() {


					@Override
					public IRepositoryPropertySetSample generateNewCockpitObjectUID() {
						return projectAgent.getRepositoryPlattformController().allocateNewObjectID();
					}


					@Override
					public IRepositoryPropertyTypeID getCockpitObjectUIDPropertyTypeID() {
						return COTIDsCockpitData.PROPERTY_TYPE_ID_UID;
					}

				};

				// The adapter reads through a read-only repository interface and only builds the
				// data; the data is stored afterwards by importData.
				final IImportableData dataToBeImported = importAdapter.getImportableData(parameters, attributeMappings, getModelControllerForProject(projectUID).getProjectLanguage(), repositoryInterface, idGenerator,
						display, shell);

				// What the subclass returns is passed back unchanged, so it decides whether the
				// import counts as a success.
				return importData(projectUID, importerID, dataToBeImported);

			} catch (final ExportOrImportFailedException e) {
				logger.error("Module import failed: " + importerID, e);
				return new ExportOrImportResult(false, e.getMessageWithApplicationSemantics());
			}
		} else {
			logger.error("Module importer could not be found: " + importerID);
			return new ExportOrImportResult(false, null);
		}
	}

	
	/**
	 * Called only after the adapter has produced the data without error.
	 */
	protected abstract ExportOrImportResult importData(String projectUID, String importerID, IImportableData dataToBeImported);


	/**
	 * getWizardDescriptions treats a null result as meaning that no wizards can be offered.
	 */
	protected abstract IModelController getModelControllerForProject(String projectUID);


	/**
	 * Only importerID selects the adapter, and an unknown ID is ignored without logging.
	 */
	@Override
	public void abortImport(final String projectUID, final String importerID) {
		final IImportAdapter importAdapter = map_importerID_importerAdapter.get(importerID);
		if (importAdapter != null) {
			importAdapter.abortImport();
		}
	}


	/**
	 * Always returns a new list, which is empty when the selection is not a root section or the
	 * project has no model controller.
	 */
	@Override
	public final List<? extends IWizardDescription> getWizardDescriptions(final Object selectedElement) {

		final List<IWizardDescription> wizardDescriptions = new LinkedList<IWizardDescription>();

		// Only a root section offers import wizards; any other selection, including null, fails
		// the instanceof test.
		if (selectedElement instanceof ISection && ((ISection) selectedElement).isRootSection()) {

			final String projectUID = ((ISection) selectedElement).getProjectUID();

			final IModelController modelController = getModelControllerForProject(projectUID);
			if (modelController != null) {

				// HashMap gives no defined order, so the order of the wizards is not fixed by
				// registration order.
				for (final Map.Entry<String, IImportAdapter> importer : map_importerID_importerAdapter.entrySet()) {

					final String importerID = importer.getKey();
					final IImportAdapter importAdapter = importer.getValue();

					final ImportWizard importWizard = new ImportWizard(importerID, importAdapter.getWizardContribution(), this, modelController);
					// Each wizard is initialized with the selected section before it is described.
					importWizard.init(null, new StructuredSelection(selectedElement));
					wizardDescriptions.add(new ExportOrImportWizardDescription(importerID, importWizard, importAdapter.getWizardContribution()));

				}
			}

		}

		return wizardDescriptions;

	}
}
