/*
 * Imports rows of generic-module data into a project and registers one import adapter for each
 * importer declared in the module's UI specification. setInitializationData must run first: it
 * fills the importer-ID maps and registers the adapters that importData later looks up by importer
 * ID. importData finds candidate parents and existing items, then runs one model transaction that
 * updates matched items, creates missing items and parent folders, and finally hands out generated
 * IDs in bulk. The instance fields result and parentsParent carry state between importData, its
 * transaction runnable and createNewParent, and they are reset at the start of every import.
 */
package com.velrevia.cockpit.genericmodule.client.gui.adapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationNEW;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Importer;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.INewIDReceiver;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.dataexchange.ImValue;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AbstractImporterManager;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportableData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.RepositorySnippetImporter;
import com.velrevia.cockpit.modulelib2.client.messages.CustomModuleAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDuration;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeInteger;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeLong;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeNonEmptyString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.lib.java.collectionmaps.CollectionMap;
import com.velrevia.lib.java.collectionmaps.ListMap;
import com.velrevia.lib.java.collections.CollectionUtils;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import de.welreren.lib.eclipse.PlugInClassExtensionFactory;
import de.welreren.lib.eclipse.PlugInClassExtensionFactoryException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.PlatformUI;

public class ImporterManager extends AbstractImporterManager implements IExecutableExtension {

	private static final ILogger logger = Logger.getLogger(ImporterManager.class);

	/**
	 * Extension point and attribute keys handed to PlugInClassExtensionFactory, which uses them to
	 * find and instantiate the adapter class registered under an adapter ID.
	 */
	private static final String EXTENSION_POINT_ID = "importer"; //$NON-NLS-1$
	private static final String EXTENSION_KEY_ATTRIBUTE = "ImporterID"; //$NON-NLS-1$
	private static final String EXTENSION_ADAPTER_ATTRIBUTE = "ImportAdapter"; //$NON-NLS-1$


	/**
	 * Built once in setInitializationData and used there to create one adapter instance per
	 * importer specification.
	 */
	private PlugInClassExtensionFactory extensionFactory;

	/**
	 * Resolved from the executable-extension data; it selects the specification, link helper,
	 * project manager and type descriptions used throughout.
	 */
	private String moduleID;
	private ModuleSpecification moduleSpecification;
	private GMLinkTypeHelper_Shared linkTypeHelper;
	/**
	 * Both maps are keyed by the composite importer ID built in setInitializationData, so
	 * importData can recover the object type and parent path from the ID alone.
	 */
	private Map<String, String> map_importerID_objectTypeID;
	private Map<String, String> map_importerID_parentPath;

	/**
	 * Written inside the transaction runnable and read by importData after executeTransaction
	 * returns, because an anonymous Runnable cannot assign a local variable of the enclosing
	 * method.
	 */
	private ExportOrImportResult result;
	/**
	 * Last element of the ancestor chain built by createNewParent, shared by all parents created
	 * during one import; importData sets it back to null before each run.
	 */
	private GenericModuleData parentsParent;



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		// The module ID must be resolved before the specification, link helper and adapters, since
		// each of them is looked up with it.
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		this.moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(this.moduleID);
		this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(this.moduleID);

		try {
			this.extensionFactory = new PlugInClassExtensionFactory(
					false, GenericModulePlugin.getDefault().getBundle().getSymbolicName(), EXTENSION_POINT_ID, EXTENSION_KEY_ATTRIBUTE, EXTENSION_ADAPTER_ATTRIBUTE);

			this.map_importerID_objectTypeID = new HashMap<String, String>();
			this.map_importerID_parentPath = new HashMap<String, String>();

			// An adapter ID that the factory cannot create is logged and skipped, so the other
			// importers are still registered.
			for (Iterator iterator_importerSpec = this.moduleSpecification.getModuleUISpecification().getImporterList().iterator(); iterator_importerSpec.hasNext();) {
				Importer importerSpec = (Importer)iterator_importerSpec.next();
				String adapterID = importerSpec.getIdOfAdapter();
				String objectTypeID = importerSpec.getIdOfObjectType();
				String parentPath = importerSpec.getParentPath();

				IGenericModuleImportAdapter importAdapter = null;
				try {
					importAdapter= (IGenericModuleImportAdapter)this.extensionFactory.create(adapterID);					
				}
				catch (PlugInClassExtensionFactoryException e) {
					// ignore -- will be treated as a null-value further down
				}
				
				if (importAdapter != null) {
					// The adapter learns its module and object type before it is registered, so it
					// is already set up when the base class first hands it out.
					importAdapter.construct(this.moduleID, objectTypeID);

					// Composite key built as adapter ID, module ID and object type ID joined by
					// dots; for example adapter "xls", module "risk" and type "task" give
					// "xls.risk.task". Keys can repeat only when the same adapter and object type
					// appear twice, and then the later specification replaces the earlier one.
					String importerID = new StringBuilder(String.valueOf(adapterID)).append(".").append(this.moduleID).append(".").append(objectTypeID).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					this.map_importerID_objectTypeID.put(importerID, objectTypeID);
					this.map_importerID_parentPath.put(importerID, parentPath);
					// Registration happens only after both maps are filled, so any registered
					// importer ID resolves in importData.
					putImporter(importerID, importAdapter);
				} else {
					logger.warn(new StringBuilder("Couldn't instantiate generic module importer (probably not installed): ").append(importerSpec.getIdOfAdapter()).toString());	//$NON-NLS-1$
				}
			}

		} catch (PlugInClassExtensionFactoryException e) {
			logger.error("Couldn't find generic module exporter extension point.", e); //$NON-NLS-1$
		} catch (CoreException e) {
			logger.error("Core exception reading generic module exporter extension point.", e); //$NON-NLS-1$
		}

	}

	@Override
	protected void construct() {
		// Not used at the moment
	}


	@Override
	protected IModelController getModelControllerForProject(String projectUID_) {
		// Both project lookups go through the project manager of this module, so the model
		// controller belongs to the module's view of the project.
		return GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUID_);
	}

	private IModuleProjectAgent getProjectAgentForProject(String projectUID_) {
		return GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getProjectAgent(projectUID_);
	}

	@Override
	protected ExportOrImportResult importData(final String projectUID, String importerID, IImportableData dataToBeImported) {
		// The assertion only runs when assertions are enabled; otherwise data of another type
		// fails at the cast on the next line.
		assert dataToBeImported instanceof GenericModuleImportableData;
		// Aborted data returns a failed result before any model access or transaction.
		if(!((GenericModuleImportableData)dataToBeImported).canImport) {
			return new ExportOrImportResult(false, Messages.getString("ImporterManager.ImportAborted")); //$NON-NLS-1$
		}

		if(((GenericModuleImportableData)dataToBeImported).repositorySnippet != null) {
			// A repository snippet takes a separate path: it is imported through the project's
			// repository interface, using the active workbench shell, and none of the phases below
			// run.
			return RepositorySnippetImporter.importData(((GenericModuleImportableData)dataToBeImported).repositorySnippet, ProjectMgr.getProjectMgr().getProjectAgent(projectUID).getRepositoryInterface(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		}

		// Phase 0: Do some book-keeping
		final Map<String, List<ImExGenericModuleData>> mapToBeImported = ((GenericModuleImportableData)dataToBeImported).map_parentItem_childItemsToImport;
		final boolean importEnumsPerID = ((GenericModuleImportableData)dataToBeImported).isUsingIDsForEnumerationValues();
		final IModelController modelController = getModelControllerForProject(projectUID);
		getProjectAgentForProject(projectUID);
		final String objectTypeID = this.map_importerID_objectTypeID.get(importerID);
		// The object type comes from the importer ID, so every lookup below uses the type that the
		// importer was registered for.
		final ObjectType objectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID);

		final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, objectType);

		// Phase 1: try to find all possible parent items
		final Map<String, GenericModuleData>map_parentName_parent = new HashMap<String,  GenericModuleData>();
		// Collects every existing item that could be a parent of the imported type, keyed by its
		// display text, so import rows can name their parent by label.
		for (Iterator iterator = objectType.getParentTypeList().iterator(); iterator.hasNext();) {
			ParentType parentType = (ParentType)iterator.next();
			Collection<GenericModuleData> allParentsOfType = null;
			// For "hierarchyroot" the candidates are root items that are also of the imported
			// object type's own data type.
			if (parentType.getParentObjectTypeID().equals("hierarchyroot")) { //$NON-NLS-1$
				allParentsOfType = CollectionUtils.getTypedCollection(modelController.getAllRootItems(), GenericModuleData.class);
				allParentsOfType.retainAll(modelController.getAllItems(ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID)));
			} else {
				// "noparent" adds no candidates; any other value takes every item of that parent
				// type.
				if (!parentType.getParentObjectTypeID().equals("noparent")) { //$NON-NLS-1$
					allParentsOfType = CollectionUtils.getTypedCollection(modelController.getAllItems(ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, parentType.getParentObjectTypeID())), GenericModuleData.class);
				}
			}
			if (allParentsOfType != null) {
				for (Iterator iterator2 = allParentsOfType.iterator(); iterator2.hasNext();) {
					GenericModuleData parent = (GenericModuleData)iterator2.next();
					// Keys are display labels, so when two candidates share a label the one
					// iterated last wins.
					map_parentName_parent.put(parent.getDisplayRepresentation(), parent);
				}
			}
		}


		// Phase 2: Create ID mapping of existing items.
		final Map<String, GenericModuleData> map_itemID_item = new HashMap<String, GenericModuleData>();
		// Without an ID attribute no existing item can be matched, and every import row becomes a
		// new item.
		final String idAttributeID = typeDescription.getIDAttribute();
		if (idAttributeID != null) {
			Collection<GenericModuleData> allItems = CollectionUtils.getTypedCollection(modelController.getAllItems(typeDescription.getTypeID()), GenericModuleData.class);
			for (Iterator iterator = allItems.iterator(); iterator.hasNext();) {
				GenericModuleData item = (GenericModuleData)iterator.next();
				// Keyed by the ID's display string because that is the form in which
				// getImportedAttributeValue reports the imported ID; a duplicate ID keeps only the
				// last item.
				map_itemID_item.put(item.getAttribute(idAttributeID).getDisplayStringRepresentation(), item);
			}
		}

		// Reset before the transaction so values from an earlier import cannot leak into this one.
		this.result = null;
		this.parentsParent = null;
		final AbstractLockManager lockManager = modelController.getLockMgr();
		final PermissionManager permissionManager = (PermissionManager)modelController.getPermissionMgr();
		final String parentPath = this.map_importerID_parentPath.get(importerID);

		// All updates, creations, links and ID generation run inside one model transaction; the
		// result field is set only in its last step.
		modelController.executeTransaction(new Runnable() {
			public void run() {
				boolean skippedAnyItems = false;
				final Collection<IModuleData> createdItems = new HashSet<IModuleData>();
				Collection<EOLink> createdLinks = new HashSet<EOLink>();
				// Pending ID assignments for new items, grouped by parent; fillAttributes adds to
				// it and Phase 4 resolves it in one bulk call.
				final ListMap map = new ListMap();

				// Phase 3: Update existing imported items, create new items (and their parents) for the rest.
				for (Iterator iterator_entriesForParent = mapToBeImported.entrySet().iterator(); iterator_entriesForParent.hasNext();) {
					Map.Entry mapEntry = (Map.Entry) iterator_entriesForParent.next();

					final String parentName = (String) mapEntry.getKey();
					final List<ImExGenericModuleData> itemList = ((List<ImExGenericModuleData>) mapEntry.getValue());

					for (Iterator iterator_itemsToImport = itemList.iterator(); iterator_itemsToImport.hasNext();) {
						final ImExGenericModuleData importedItem = (ImExGenericModuleData)iterator_itemsToImport.next();

						if (idAttributeID != null) {
							// If we have an item, we just update it.
							final String idAttributeValue = importedItem.getImportedAttributeValue(idAttributeID);
							// A row whose ID value matches an existing item is updated, never
							// duplicated; a failed update marks the import as partly skipped and
							// moves to the next row.
							if (idAttributeValue != null) {
								final GenericModuleData itemToBeUpdated = map_itemID_item.get(idAttributeValue);
								if (itemToBeUpdated != null) {
									boolean success = updateItem(itemToBeUpdated, importedItem, importEnumsPerID, modelController, lockManager, permissionManager);
									if (!success) {
										skippedAnyItems = true;
									}
									continue;
								}
							}
						}

						// If we don't have an item, we create a new one.
						// However, we have to create all parents on-the-fly.
						GenericModuleData parent;

						// With no parent path in the importer specification, new items become root
						// items and the row's parent label is ignored.
						if(parentPath != null && parentPath.length() > 0) {
							// Get parent (create if necessary).
							parent = map_parentName_parent.get(parentName);

							// A missing parent is created once and cached under its label, so
							// later rows naming the same label reuse it; a failure skips only this
							// row.
							if (parent == null) {
								parent = createNewParent(parentName, parentPath, modelController, lockManager, permissionManager, createdItems, createdLinks);
								if (parent == null) {
									skippedAnyItems = true;
									continue;
								}
								map_parentName_parent.put(parentName, parent);
							}
						} else {
							parent =null;
						}
							// Runs for both root items and items below a parent; a denied
							// permission or lock marks the row as skipped.
							boolean success = createNewItem(parent, importedItem, importEnumsPerID, map, modelController, lockManager, permissionManager, createdItems, createdLinks);
							if (!success) {
								skippedAnyItems = true;
							}
					}
				}

				// Phase 4: ID generation for newly created items.
				try {
					// Resolves every queued ID assignment from Phase 3 in one call; a denied lock
					// throws and is handled below.
					doGenerateNewIDs(map, typeDescription, modelController);
				} catch (EXCockpitLockDenied e) {
					// Only items and links created in this transaction are passed for undo,
					// parents included; updated existing items are in neither collection.
					modelController.undoItemCreation(createdItems, createdLinks);
					skippedAnyItems = true;
				}


				// The skipped-items message is the only sign that some rows failed; the result
				// reports success in every path through the runnable.
				String message = skippedAnyItems ? Messages.getString("ImporterManager.InfoDialog.SkippedItems.Message") : null; //$NON-NLS-1$

				result = new ExportOrImportResult(true, message);
			}
		});
		// Holds what the runnable wrote, so it is set only if executeTransaction ran the runnable
		// before returning.
		return this.result;
	}

	/**
	 * Updates an existing item only if every needed permission is granted and an edit lock is
	 * held; the first denial returns false and leaves the item untouched. Returns true even when
	 * no value changed, so only refusals count as skipped.
	 */
	private static boolean updateItem(GenericModuleData itemToBeUpdated, ImExGenericModuleData importedItem, boolean importEnumsPerID, IModelController modelController, AbstractLockManager lockManager, PermissionManager permissionManager) {

		// First check permissions
		// ... for built in attributes and custom properties
		if (importedItem.hasObjectTypeCategoryBeenImported() && !permissionManager.mayEditStructurally(itemToBeUpdated)) {
			return false;

		}
		for (Iterator iterator_attributes = importedItem.getImportedFixAttributeValues().keySet().iterator(); iterator_attributes.hasNext();) {
			String attributeID = (String)iterator_attributes.next();
			if(!permissionManager.mayEditAttribute(itemToBeUpdated, attributeID)) {
				return false;
			}
		}

		// The parent is fetched once because custom-property permissions are checked against both
		// the item and its parent.
		final IModuleData parent = modelController.getParent(itemToBeUpdated);

		for (Iterator iterator_customProperties = importedItem.getCustomPropertyValues().keySet().iterator(); iterator_customProperties.hasNext();) {
			String attributeID = (String)iterator_customProperties.next();
			IModuleUserDefinedAttributeTypesManager customPropertiesManager = modelController.getProjectAgent().getModuleUserDefinedAttributeTypesManager();
			IAttributeType customPropertyType = customPropertiesManager.getUserDefinedAttributeType(attributeID);
			if(!permissionManager.mayEditAttribute(itemToBeUpdated, parent, customPropertyType)) {
				return false;
			}
		}

		// A refused lock is released before returning so no partial lock state is left.
		LockAccess lockAccess = lockManager.acquireEditLock(itemToBeUpdated, false);
		if (!lockAccess.hasLock()) {
			lockAccess.releaseLocks();
			return false;
		}

		// The ID-generation flag is false, so an imported ID value is written like any other
		// attribute and no task map, parent or lock manager is needed.
		boolean anythingHasChanged = fillAttributes(itemToBeUpdated, importedItem, importEnumsPerID, modelController, false, null, null, null);

		// Listeners are notified only when fillAttributes reports a real change.
		if (anythingHasChanged) {
			modelController.itemPropertiesModified(itemToBeUpdated, null);
		}

		return true;
	}

	/**
	 * Returns the parent for a label, creating it below a shared ancestor chain taken from the
	 * slash-separated parentPath; every segment but the last names an ancestor object type and the
	 * last names the parent's type. For "folder/group", the first call creates one "folder" root
	 * item and caches it, then each label becomes a new "group" item below it. Returns null on an
	 * unknown type, refused permission or lock.
	 */
	private GenericModuleData createNewParent(String parentName, String parentPath, IModelController modelController, AbstractLockManager lockManager, PermissionManager permissionManager, Collection<IModuleData> createdItems, Collection<EOLink> createdLinks) {
		String[] parentPathArray = parentPath.split("/"); //$NON-NLS-1$

		// See whether the parent's parent exists.
		if (this.parentsParent == null) {
			GenericModuleData grandParent = null;

			// Each ancestor is created below the previous one, the first as a root item; with a
			// single-segment path the loop is empty and parentsParent stays null, so parents are
			// created as root items.
			for (int parentPathIndex = 0; parentPathIndex < parentPathArray.length - 1; parentPathIndex++) {
				ObjectType parentObjectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(parentPathArray[parentPathIndex]);
				if (parentObjectType == null) {
					return null;
				}
				// Every ancestor gets the same localized folder name, made unique below if the
				// name doubles as the ID.
				String name = Messages.getString("ImporterManager.ImportedDataFolderName"); //$NON-NLS-1$

				final GenericModuleDataTypeDescription parentTypeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, parentObjectType);
				// When the label attribute is the ID attribute, the name must be unique, so a
				// taken name is replaced by a generated ID.
				if (parentObjectType.getLabelAttributeID().equals(parentTypeDescription.getIDAttribute())) {
					try {
						name = generateItemsUniqueID_immediateGeneration(parentTypeDescription, name, grandParent, modelController, lockManager);
					} catch (EXCockpitLockDenied e) {
						return null;
					}
				}

				grandParent = createChildItemAfterCheckingPermissionsAndLocks(grandParent, name, parentObjectType, modelController, lockManager, permissionManager, createdItems, createdLinks);
				if (grandParent == null) {
					return null;
				}
			}
			this.parentsParent = grandParent;
		}

		// A row with no parent label is placed directly under the chain's last ancestor, which is
		// null for a single-segment path, and importData then skips the row.
		if (parentName ==null) {
			return this.parentsParent;
		}

		ObjectType parentObjectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(parentPathArray[parentPathArray.length -1]);
		if (parentObjectType != null) {
			String name = parentName;

			final GenericModuleDataTypeDescription parentTypeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, parentObjectType);
			if (parentObjectType.getLabelAttributeID().equals(parentTypeDescription.getIDAttribute())) {
				try {
					// Uniqueness of the parent's label is checked as for the ancestors, with the
					// generated ID scoped to the chain's last ancestor.
					name = generateItemsUniqueID_immediateGeneration(parentTypeDescription, name, this.parentsParent, modelController, lockManager);
				} catch (EXCockpitLockDenied e) {
					return null;
				}
			}

			return createChildItemAfterCheckingPermissionsAndLocks(this.parentsParent, name, parentObjectType, modelController, lockManager, permissionManager, createdItems, createdLinks);
		}
		return null;
	}

	/**
	 * Returns the wished ID when no item holds it and its unique-ID lock is obtained; otherwise
	 * asks the model controller for a fresh ID for the type below the parent right away. A denied
	 * lock propagates as EXCockpitLockDenied.
	 */
	private static String generateItemsUniqueID_immediateGeneration(final IModuleDataTypeDescription itemTypeDescription, String wishedID, final GenericModuleData parent, final IModelController modelController, final AbstractLockManager lockManager) throws EXCockpitLockDenied {
		if (isWishedIDUnique(itemTypeDescription, wishedID, modelController, lockManager)) {
			return wishedID;
		} else {
			return modelController.generateNewID(itemTypeDescription, 0, parent, true, null);
		}
	}

	/**
	 * Sets a non-blank, unique wished ID on the new item right away and returns whether that
	 * changed the value. Otherwise queues a receiver under the parent that writes the generated ID
	 * and notifies listeners later, so it returns false because nothing has changed yet.
	 */
	private static boolean generateItemsUniqueID_bulkGeneration(final GenericModuleData item, String wishedID, GenericModuleData parent, CollectionMap<IModuleData, INewIDReceiver> idGenerationTaskMap, final IModelController modelController, final AbstractLockManager lockManager) {
		if (wishedID != null && wishedID.trim().length() > 0) {
			if (isWishedIDUnique(item.getTypeDescription(), wishedID, modelController, lockManager)) {
				return item.getAttribute(item.getTypeDescription().getIDAttribute()).setValueViaDisplayStringRepresentation(wishedID).hasValueChanged();
			}
		}

		// The parent may be null for root items, which groups all root items under one key.
		idGenerationTaskMap.add(parent, new INewIDReceiver() {
			public void setLock(LockAccess lock) {
			}

			public void setNewID(String newID) {
				// Runs only once doGenerateNewIDs assigns the ID, after fillAttributes has
				// returned.
				item.getAttribute(item.getTypeDescription().getIDAttribute()).setValueViaDisplayStringRepresentation(newID);
				modelController.itemPropertiesModified(item, null);
			}
		});

		return false;
	}

	/**
	 * An ID counts as unique only if no item of the type already has it and the unique-ID lock is
	 * granted; the held lock keeps the ID reserved for the caller. A refused lock is released and
	 * the ID is treated as taken.
	 */
	private static boolean isWishedIDUnique(final IModuleDataTypeDescription itemTypeDescription, String wishedID, final IModelController modelController, final AbstractLockManager lockManager) {
		if (modelController.getItemByID(itemTypeDescription.getTypeID(), wishedID) == null) {
			LockAccess lock = lockManager.acquireUniqueIDLock(wishedID, itemTypeDescription.getTypeID());
			if (!lock.hasLock()) {
				lock.releaseLocks();
				return false;
			}
			return true;
		}
		return false;
	}


	/**
	 * Creates one item as a child of the parent, or as a root item when the parent is null, after
	 * the matching create permission and, for a child, an insert lock on the parent. The item is
	 * recorded in createdItems for undo, and the hierarchy link is recorded only if it was
	 * created.
	 */
	private GenericModuleData createChildItemAfterCheckingPermissionsAndLocks(GenericModuleData parent, String name, ObjectType objectType, IModelController modelController, AbstractLockManager lockManager, PermissionManager permissionManager, final Collection<IModuleData> createdItems, Collection<EOLink> createdLinks) {
		if (parent != null) {
			if (!permissionManager.mayCreateChildItemsBelow(parent, objectType.getObjectTypeID())) {
				return null;
			}
		} else {
			if (!permissionManager.mayCreateRootItemsOfType(objectType.getObjectTypeID())) {
				return null;
			}
		}

		if (parent != null) {
			LockAccess lockAccess = lockManager.acquireInsertLock(parent, false);
			if (!lockAccess.hasLock()) {
				lockAccess.releaseLocks();
				return null;
			}
		}

		// The third argument marks the item as a root item exactly when no parent is given.
		final GenericModuleData childItem = new GenericModuleData(this.moduleID, objectType, parent == null);
		childItem.setProjectUID(modelController.getProjectUID());

		// A null name leaves the display representation to the imported attributes, as for
		// ordinary new items.
		if (name != null) {
			childItem.setDisplayRepresentation(name);
		}

		modelController.addItem(childItem);
		createdItems.add(childItem);

		if (parent != null) {
			IStatus status = modelController.createLink(parent.getUID(), childItem, this.linkTypeHelper.getHierarchyLinkTypeID(parent.getTypeID(), childItem.getTypeID()));
			// A failed link is not recorded for undo, and the child is still returned and kept in
			// the model.
			if (status.isOK()) {
				createdLinks.add(new EOLink(parent.getProjectUID(), parent.getUID(), childItem.getUID(), "", this.linkTypeHelper.getHierarchyLinkTypeID(parent.getTypeID(), childItem.getTypeID()))); //$NON-NLS-1$
			}
		}
		return childItem;
	}

	/**
	 * Creates an item of the object type named by the row itself, not by the importer, then fills
	 * its attributes with unique-ID handling on. Returns false only when the permission or lock
	 * check fails.
	 */
	private boolean createNewItem(GenericModuleData parent, ImExGenericModuleData importedItem, boolean importEnumsPerID, CollectionMap<IModuleData, INewIDReceiver> idGenerationTaskMap,  IModelController modelController, AbstractLockManager lockManager, PermissionManager permissionManager, final Collection<IModuleData> createdItems, Collection<EOLink> cretedLinks) {
		GenericModuleData newItem = createChildItemAfterCheckingPermissionsAndLocks(parent, null, this.moduleSpecification.getModuleDataSpecification().getObjectType(importedItem.getObjectTypeID()), modelController, lockManager, permissionManager, createdItems, cretedLinks);
		if (newItem != null) {
			fillAttributes(newItem, importedItem, importEnumsPerID, modelController, true, idGenerationTaskMap, parent, lockManager);
			// Notifies unconditionally, since the item is new whether or not any attribute was
			// set.
			modelController.itemPropertiesModified(newItem, null);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the row's category, fixed attributes, link references and custom properties onto the
	 * item and returns whether anything changed. With hasToFillIDAttributeWithUniqueValue set, the
	 * ID attribute goes through bulk ID generation, which needs the task map, parent and lock
	 * manager; otherwise those may be null.
	 */
	private static boolean fillAttributes(final GenericModuleData item, ImExGenericModuleData importedItem, boolean importEnumsPerID, final IModelController modelController, boolean hasToFillIDAttributeWithUniqueValue, CollectionMap<IModuleData, INewIDReceiver> idGenerationTaskMap, GenericModuleData parent, final AbstractLockManager lockManager) {

		boolean anythingHasChanged = false;
		boolean idAttributeSet = false;

		if (importedItem.hasObjectTypeCategoryBeenImported()) {
			item.setCategoryID(importedItem.getImportedObjectTypeCategoryID());
			anythingHasChanged = true;
		}

		for (Iterator iterator_attributes = importedItem.getImportedFixAttributeValues().keySet().iterator(); iterator_attributes.hasNext();) {
			final String attributeID = (String)iterator_attributes.next();
			final ImValue value = importedItem.getImportedFixAttributeValues().get(attributeID);

			IModuleDataAttribute attribute = item.getAttribute(attributeID);
			// Discrete values are matched by their unique ID when the import uses IDs, otherwise
			// by display text; a null value leaves the attribute unchanged.
			if(attribute instanceof IModuleDataAttributeDiscrete) {
				if(importEnumsPerID) {
					if(value.getValueAsID() != null) {
						anythingHasChanged |= attribute.setValueViaUniqueStringRepresentation(value.getValueAsID().toString());
					}
				}
				else {
					if(value.getValueAsString() != null) {
						anythingHasChanged |= attribute.setValueViaDisplayStringRepresentation(value.getValueAsString()).hasValueChanged();
					}
				}
			}
			else {
				if (attribute != null) {
					final String effectiveValue = value.getValueAsString();
					// For new items the imported ID is only a wish, which is used if unique or
					// queued for generation; idAttributeSet stops a second generation after the
					// loop.
					if (hasToFillIDAttributeWithUniqueValue && attributeID.equals(item.getTypeDescription().getIDAttribute())) {
						idAttributeSet = true;
						anythingHasChanged |= generateItemsUniqueID_bulkGeneration(item, effectiveValue, parent, idGenerationTaskMap, modelController, lockManager);
					} else {
						if(attribute instanceof ModuleDataAttributeTimestamp) {
							// An empty timestamp clears the attribute; a non-empty one is parsed
							// in the project language.
							if(effectiveValue.length() > 0) {
								anythingHasChanged |= ((ModuleDataAttributeTimestamp)attribute).setValueViaDisplayStringRepresentation(effectiveValue, modelController.getProjectLanguage()).hasValueChanged();
							} else {
								anythingHasChanged |= ((ModuleDataAttributeTimestamp)attribute).setValueViaUniqueStringRepresentation(null);
							}
						} else if(attribute instanceof ModuleDataAttributeNonEmptyString) {
							// A blank value for a non-empty string is replaced by the localized
							// placeholder in brackets, so the attribute never receives an empty
							// value.
							String valueToBeSet = (effectiveValue != null && effectiveValue.trim().length() > 0) ? effectiveValue : new StringBuilder("[").append(Messages.getString("ImporterManager.ReplacementValue.EmptyStringImported", modelController.getProjectLanguage())).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
							anythingHasChanged |= attribute.setValueViaDisplayStringRepresentation(valueToBeSet).hasValueChanged();
						} else if(effectiveValue.length() == 0 && attribute instanceof ModuleDataAttributeBoolean) {
							anythingHasChanged |= attribute.setValueViaUniqueStringRepresentation("false"); //$NON-NLS-1$
						} else if(effectiveValue.length() == 0 && (attribute instanceof ModuleDataAttributeDuration || attribute instanceof ModuleDataAttributeInteger || attribute instanceof ModuleDataAttributeLong)) {
							anythingHasChanged |= attribute.setValueViaUniqueStringRepresentation("0"); //$NON-NLS-1$
						} else {
							anythingHasChanged |= attribute.setValueViaDisplayStringRepresentation(effectiveValue).hasValueChanged();
						}
					}
				} else{
					// now, we have a link-reference!
					if (item.getTypeDescription().isLinkedModuleDataAttribute(attributeID)) {

						final String linkTypeID = item.getTypeDescription().getLinkTypeIDForLinkedModuleDataAttribute(attributeID);
						final String linkedAttributeTypeID = item.getTypeDescription().getModuleDataTypeIDForLinkedModuleDataAttribute(attributeID);
						IModuleData itemToBeLinked = null;

						// The target is found by ID, or by the first item whose display text
						// equals the value; an empty value leaves the target null, which removes
						// an existing link below.
						if (importEnumsPerID) {
							if (!value.getValueAsID().equals("")) { //$NON-NLS-1$
								itemToBeLinked = modelController.getItem(linkedAttributeTypeID, (String)value.getValueAsID());
							}
						} else {
							if (!value.getValueAsString().equals("")) { //$NON-NLS-1$
								Collection<? extends IModuleData> allLinkableAttributes = modelController.getAllItems(linkedAttributeTypeID);
								for (Iterator iterator2 = allLinkableAttributes.iterator(); iterator2.hasNext();) {
									IModuleData potentialAttribute = (IModuleData)iterator2.next();
									if (potentialAttribute.getDisplayRepresentation().equals(value.getValueAsString())) {
										itemToBeLinked = potentialAttribute;
										break;
									}
								}
							}
						}

						IModuleData currentlyLinkedItem = null;

						Collection<ICockpitProjectData> currentlyLinkedItemCollection = modelController.getLinkableObjects(item, linkTypeID);
						if (!currentlyLinkedItemCollection.isEmpty()) {
							// At most one linked item is expected per link type, so only the first
							// is compared.
							assert(currentlyLinkedItemCollection.size() == 1);
							currentlyLinkedItem = (IModuleData) currentlyLinkedItemCollection.iterator().next();
						}

						// Links are touched only when the old and new target differ, including
						// adding a link where none exists or removing one when the value is empty.
						if (currentlyLinkedItem == null && itemToBeLinked != null || currentlyLinkedItem != null && itemToBeLinked == null || currentlyLinkedItem != null && itemToBeLinked != null && !currentlyLinkedItem.getUID().equals(itemToBeLinked.getUID())) {
							if (currentlyLinkedItem != null) {
								modelController.deleteLink(currentlyLinkedItem.getUID(), item.getUID(), linkTypeID);
							}

							if (itemToBeLinked != null) {
								modelController.createLink(itemToBeLinked.getUID(), item, linkTypeID);
							}

							anythingHasChanged = true;
						}
					} else if (item.getTypeDescription().isLinkedFrameDataAttribute(attributeID)) {
						String linkedCockpitTypeID = item.getTypeDescription().getFrameDataTypeIDForLinkedFrameDataAttribute(attributeID);

						IRepositoryObjectReference itemToBeLinked = null;
						// With IDs the value is already a repository reference; otherwise the
						// first platform object whose label text equals the value is used.
						if (importEnumsPerID) {
							if (value.getValueAsID() != null && !value.getValueAsID().equals("")) { //$NON-NLS-1$
								itemToBeLinked = (IRepositoryObjectReference)value.getValueAsID();
							}
						}
						else {
							if (!value.getValueAsString().equals("")) { //$NON-NLS-1$
								Collection<IRepositoryObjectReference> allLinkableAttributes = modelController.getPlatformAccessAgent().getAllFrameDataItems(linkedCockpitTypeID);
								for (Iterator iterator2 = allLinkableAttributes.iterator(); iterator2.hasNext();) {
									IRepositoryObjectReference potentialAttribute = (IRepositoryObjectReference)iterator2.next();
									final IExpiringFrontendLabel label = modelController.getPlatformAccessAgent().getLabelForPlatformObject(potentialAttribute);
									if (label != null && value.getValueAsString().equals(label.getText())) {
										itemToBeLinked = potentialAttribute;
										break;
									}
								}
							}
						}

						// A null reference is passed on as well, so an empty value can clear the
						// link.
						anythingHasChanged |= modelController.getPlatformAccessAgent().changeLinkToFrameItem(item, attributeID, itemToBeLinked).hasValueChanged();
					}
				}
			}
		}

		// New items whose row has no ID column still get an ID queued for generation.
		if (hasToFillIDAttributeWithUniqueValue && item.getTypeDescription().getIDAttribute() != null && !idAttributeSet) {
			anythingHasChanged |= generateItemsUniqueID_bulkGeneration(item, null, parent, idGenerationTaskMap, modelController, lockManager);
		}

		IModuleUserDefinedAttributeTypesManager customPropertiesManager = modelController.getProjectAgent().getModuleUserDefinedAttributeTypesManager();
		for (Iterator iterator = importedItem.getCustomPropertyValues().keySet().iterator(); iterator.hasNext();) {
			final String attributeID = (String)iterator.next();
			final ImValue value = importedItem.getCustomPropertyValues().get(attributeID);
			final IAttributeType customPropertyType = customPropertiesManager.getUserDefinedAttributeType(attributeID);
			final IAttributeTypeDataType customPropertyDataType = customPropertyType.getDataType();
			final IAttribute oldCustomProperty = item.getCustomAttribute(customPropertyType);

			Object newValue = null;
			boolean problemDeterminingCustomPropertyValue = false;

			// Non-enumeration properties are parsed from text; dates use the project language and
			// other types are parsed without a value range.
			if(!(customPropertyDataType instanceof DataTypeEnumerationNEW)) {
				if (customPropertyDataType instanceof DataTypeDate) {
					newValue = ((DataTypeDate) customPropertyDataType).getAttributeValueFromString(value.getValueAsString(), modelController.getProjectLanguage());
				}
				else {
					newValue = customPropertyDataType.getAttributeValueFromString(value.getValueAsString(), null, null);
				}
			}
			else {
				if(importEnumsPerID) {
					// Each line of the ID value must match an enumeration entry by ID; for "A\nB"
					// with entries A and C, A is kept, B has no match, and the whole property is
					// skipped with a warning. An empty ID gives an empty list.
					if(value.getValueAsID() != null && ((String) value.getValueAsID()).length() > 0) {
						List<EnumerationEntry> possibleValues = CollectionUtils.getTypedList((List) customPropertyType.getValueRange().getValueRange(), EnumerationEntry.class);
						List<? extends String> values = StringUtil.splitTextLines(value.getValueAsID().toString());
						Collection<Object> newValues = new ArrayList<Object>(values.size());
						for(String singleValue : values) {
							boolean matchingValueFound = false;
							for(Iterator<EnumerationEntry> possibleValuesIterator = possibleValues.iterator(); possibleValuesIterator.hasNext();) {
								EnumerationEntry entry = possibleValuesIterator.next();
								if(entry.getID().equals(singleValue)) {
									newValues.add(entry);
									matchingValueFound = true;
									break;
								}
							}
							problemDeterminingCustomPropertyValue |= !matchingValueFound;
						}
						newValue = newValues;
					} else {
						newValue = Collections.EMPTY_LIST;
					}
				} else {
					// Enumeration values given as text are parsed against the property's value
					// range.
					newValue = customPropertyDataType.getAttributeValueFromString(value.getValueAsString(), customPropertyType.getValueRange(), null);
				}
			}

			if (!problemDeterminingCustomPropertyValue) {
				final Object oldValue = oldCustomProperty != null ? oldCustomProperty.getAttributeValue() : null;

				// The property is replaced only if old and new values differ by null-ness or
				// equals.
				if (( oldValue == null && newValue != null ) || (oldValue != null && newValue == null) || (oldValue != null && newValue != null && !oldValue.equals(newValue))) {
					CustomModuleAttribute newCustomProperty = new CustomModuleAttribute(customPropertyType.getAttributeTypeID(), newValue);

					// The data type is told which value stops and which starts being in use before
					// the new property is set.
					customPropertyType.getDataType().notifyAboutValueNotBeeingInUseAnymore(oldValue);
					customPropertyType.getDataType().notifyAboutValueBeeingInUse(newValue);

					item.setCustomAttribute(customPropertyType, newCustomProperty);
					anythingHasChanged = true;
				}
			}
			else {
				logger.warn(new StringBuilder("Generic Module Excel Importer: Could not import custom property value: ").append(value.getValueAsString()).append(" for ").append(customPropertyType.getHumanReadableID()).toString());				 //$NON-NLS-1$ //$NON-NLS-2$
			}

		}
		return anythingHasChanged;

	}

	private static void doGenerateNewIDs(CollectionMap<IModuleData, INewIDReceiver> idGenerationTaskMap, IModuleDataTypeDescription typeDescription, IModelController modelController) throws EXCockpitLockDenied {
		// Hands every queued receiver to the model controller in one bulk call, grouped by parent;
		// a denied lock propagates to importData, which undoes the created items.
		modelController.generateNewIDs(idGenerationTaskMap, typeDescription, 0, true, false);
	}
}
