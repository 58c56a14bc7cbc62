/*
 * Moves module data between the client project model and lists of encodable objects, for both
 * export and import. On export, getExportList reads every item of one data type from the model,
 * passes them to the subclass hook for filtering, encodes each one, and tags the list with the
 * data type ID as its role. On import, the file attributes in the raw list go to the file importer
 * first. The entries are then converted into client objects, and the subclass checks each one
 * while filling a replacement map. Finally, all items are added to the model or merged into it
 * inside one model transaction. construct must run before any other method, and importStarted and
 * importFinished keep a counter that mirrors the model's import state.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.datainterchange.FrameImportExportManager;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.modules.IExportDataProvider;
import com.velrevia.cockpit.frame.client.project.modules.IImportDataAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.shared.message.IncompatibleDataTypeException;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.gui.ISubActivityProgressManager;
import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExportDataProvider implements IExportDataProvider, IImportDataAgent {

	private static final ILogger logger = Logger.getLogger(ExportDataProvider.class);
	
	private IModuleProjectAgent projectAgent;
	protected IModel modelManager;
	private IDataTypesHelper dataTypesHelper;
	private IClientDataFactory clientDataFactory;

	private final boolean isSavingDisabled = false;
	
	private int importsInProgress = 0; 
			
	/**
	 * Must be called before any other method. The data types helper is read from the model here,
	 * so modelManager_ must be non-null even though only the project agent is asserted.
	 */
	public void construct(final IClientDataFactory clientDataFactory_, final IModuleProjectAgent projectAgent_, final IModel modelManager_) {

		assert projectAgent_ != null;

		projectAgent = projectAgent_;
		modelManager = modelManager_;
		dataTypesHelper = modelManager_.getDataTypesHelper();
		clientDataFactory = clientDataFactory_;
	}

	// get Data
	
	
	public EOList<EOModuleData> getExportList(String moduleDataTypeID) {		
		
		Collection<? extends IModuleData> allItems = modelManager.getAllItems(moduleDataTypeID);

		// The subclass may drop, replace or reorder items, and only what it returns is encoded.
		Collection<? extends IModuleData> preparedItems = checkItemsBeforeExport(allItems, moduleDataTypeID);
		
		EOList<EOModuleData> data = new EOList<EOModuleData>(convertToListOfEOs(preparedItems));
		// The role carries the data type ID. On import, supportsDataType checks it and addAllItems
		// uses it to look up existing items.
		data.setRole(moduleDataTypeID);		
		return data;
	}
	
	
	protected abstract Collection<? extends IModuleData> checkItemsBeforeExport(Collection<? extends IModuleData> items, String moduleDataTypeID);
	
	
	// set Data
	
	
	@Override
	public boolean supportsDataType(EOList<?> importData) {
		// An import list is accepted only when its role is one of the helper's true data types. A
		// list whose role lies outside that set, or is unset, is not supported.
		return dataTypesHelper.getAllTrueDataTypes().contains(importData.getRole());
	}
	
	
	
	@Override
	public Map<Object, Object> importDataAsLocalModification(EOList<?> data, boolean generateNewUIDs, ISubActivityProgressManager progressManager, FrameImportExportManager.FileImporter fileImporter) throws ProjectFileAccess.ProjectFileAccessException {
		// There are two steps. The first covers the file attributes and the conversion and
		// checking. The second adds the items, using a sub progress manager that gets one step per
		// item.
		progressManager.setNumberOfSteps(2);
		progressManager.startNextStep();

		// This runs on the raw encodable entries before any conversion or subclass check. Every
		// attribute therefore reaches the file importer, even for items the subclass later drops.
		callImportManagerCallbackForFileAttributes(data, fileImporter);
		
		final Tuple<Collection<IModuleData>,Map<Object,Object>> preparationResult = prepareImport(data, generateNewUIDs);
		
		final ISubActivityProgressManager subProgessManager = progressManager.startNextStep();
		addAllItems(data.getRole(), preparationResult.getT1(), subProgessManager);
				
		return preparationResult.getT2();
	}

	private static void callImportManagerCallbackForFileAttributes(EOList<?> data, FrameImportExportManager.FileImporter fileImporter) {
		// Entries that are not EOModuleData, and custom attributes that are not EOAttribute, are
		// skipped without notice.
		for (final Object md : data) {
			if (md instanceof EOModuleData) {
				final EOModuleData eoModuleData = (EOModuleData)md;
				final EOList<?> customAttributes = eoModuleData.getCustomAttributes();
				
				for (final Object ca : customAttributes) {
					if (ca instanceof EOAttribute) {
						final EOAttribute eoAttribute = (EOAttribute)ca;
						fileImporter.handleFileAttribute(eoAttribute);
					}
				}				
			}
		}
	}

	
	private Tuple<Collection<IModuleData>,Map<Object,Object>> prepareImport(EOList<?> importData, boolean generateNewUIDs) {
		final Collection<IModuleData> moduleData = convertFromListOfEOs(importData);
		// The map starts empty and only the subclass hook fills it. It is returned unchanged to
		// the caller of importDataAsLocalModification.
		final Map<Object,Object> replacementMap = new HashMap<Object, Object>();
		final Collection<IModuleData> preparedModuleData = checkItemsBeforeImport(moduleData, replacementMap, generateNewUIDs);
		return new Tuple<Collection<IModuleData>, Map<Object,Object>>(preparedModuleData, replacementMap);			
	}

	private Collection<IModuleData> checkItemsBeforeImport(Collection<IModuleData> items, Map<Object,Object> replacementMap, boolean generateNewUIDs) {

		final Collection<IModuleData> itemsToBeImported = new ArrayList<IModuleData>();
		
		for (final IModuleData item : items) {
			final IModuleData newItem = checkItemBeforeImport(item, replacementMap, generateNewUIDs);
			// A null result drops the item. For example, three converted items where the hook
			// returns null for one give a two-item import list.
			if (newItem != null) {
				itemsToBeImported.add(newItem);
			}
		}
		
		return  itemsToBeImported;
	}
	
	/**
	 * Returns the item to import, which may be a copy, or null to skip it. Any mappings belong in
	 * replacementMap.
	 */
	protected abstract IModuleData checkItemBeforeImport(IModuleData item, Map<Object,Object> replacementMap, boolean generateNewUIDs);
	
	
	protected void addAllItems(final String dataTypeId, final Collection<IModuleData> data, final ISubActivityProgressManager progressManager) throws ProjectFileAccess.ProjectFileAccessException {
		final ProjectFileAccess.ProjectFileAccessException[] exceptionWrapper = new ProjectFileAccess.ProjectFileAccessException[1];
		
		// The whole add-or-update loop runs as a single model transaction rather than one change
		// per item.
		modelManager.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				progressManager.setNumberOfSteps(data.size());
				// The project UID is read once and written into every imported item.
				final String projectUID = projectAgent.getProjectUID();
				for (IModuleData moduleData : data) {
					progressManager.startNextStep();
					moduleData.setProjectUID(projectUID); // break reference to old or other project
	
					// Update the item if it exists in the current project, otherwise add it.
					final IModuleData existingItem = modelManager.getItem(dataTypeId, moduleData.getUID());
					if (existingItem == null) {
						// Passing false stops the model from generating an ID for an item that
						// arrives without one.
						modelManager.addItem(moduleData, false);
					}
					else {
						try {
							// The cast assumes every converted item is an AbstractModuleData. A
							// type mismatch is only flagged by the assertion, and the existing
							// item is still reported as modified afterwards.
							existingItem.copyDataFrom(((AbstractModuleData)moduleData), true);
						} catch (IncompatibleDataTypeException idtE) {
							assert false : "Copying data from module data object of wrong type.";
						}
						modelManager.itemPropertiesModified(existingItem);
					}
				}
			}
		});

		if (exceptionWrapper[0] != null) {
			throw exceptionWrapper[0];
		}
	}

	
	// conversion methods
	private static List<EOModuleData> convertToListOfEOs(Collection<? extends IModuleData> items) {
		assert items != null;
		
		List<EOModuleData> listOfEOs = new ArrayList<EOModuleData>();
		for (IModuleData element : items) {
			// Each item builds its own encodable form, so the list order follows the iteration
			// order of the collection.
			listOfEOs.add(element.createEncodableObject());
		}

		return listOfEOs;		
	}
	
	private List<IModuleData> convertFromListOfEOs(Collection<?> items) {
		assert items != null;
		
		List<IModuleData> listOfModuleDatas = new ArrayList<IModuleData>();
		for (Object element : items) {
			// With assertions on, a foreign element fails here. Otherwise it is skipped by the
			// check below.
			assert element instanceof EOModuleData;
			if (element instanceof EOModuleData) {
				// Conversion uses the agent's UID. addAllItems later overwrites each item's
				// project UID with getProjectUID.
				listOfModuleDatas.add(clientDataFactory.convertFromEO((EOModuleData)element, projectAgent.getUID()));
			}
		}

		return listOfModuleDatas;
	}

		
	protected final static IModuleData copyItemAndReplaceUid(IModuleData item, boolean generateNewUIDs) {
		// copy receives the negation of the flag, so generateNewUIDs true becomes copy(false).
		return item.copy(!generateNewUIDs);
	}

	
	/**
	 * Each call must match an earlier importStarted. The counter goes down and the model leaves
	 * import mode.
	 */
	public void importFinished() {
		importsInProgress -= 1;
		modelManager.stopImport();
	}	
	
	
	/**
	 * Calls may nest. Two starts leave the counter at 2, and the model's startImport is called
	 * each time.
	 */
	public void importStarted() {
		importsInProgress += 1;
		modelManager.startImport();
	}


	@Override
	protected void finalize() {
		// Warns when starts and finishes did not balance before collection. For example, two
		// starts and one finish log a value of 1.
		if (importsInProgress != 0) {
			logger.warn( new StringBuilder("(BeginImport - EndImports) == ").append(importsInProgress).append("; should be 0!").toString() );
		}
	}
}
