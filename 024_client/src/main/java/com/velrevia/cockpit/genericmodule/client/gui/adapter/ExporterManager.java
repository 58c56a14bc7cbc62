/*
 * Builds and registers one export adapter per exporter declared in a module's UI specification,
 * then gathers the data an adapter needs when an export runs. setInitializationData must run
 * first. It resolves the module ID and specification from the extension data and creates each
 * adapter through the plug-in extension factory. It also records, for each composite exporter ID,
 * the object type IDs that exporter covers. getDataToBeExported reads that map and uses the
 * project's DataFacade to collect filtered objects grouped under their sorted parents, adds
 * attribute names, and compiles a repository snippet inside a current-snapshot callback.
 * sortParents puts null first, ancestors before their descendants, and unrelated branches in the
 * facade's natural order.
 */
package com.velrevia.cockpit.genericmodule.client.gui.adapter;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.cockpitlib.client.tempfiles.CockpitTempDirectoryProvider;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataFacade;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.gui.filters.GenericModuleFilters;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ExportedObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Exporter;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter.AbstractExporterManager;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter.IExportableData;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.file.tmp.ITempDirectoryProvider;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.filters.PlatformAdapterObjectFilter;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.filters.IRepositoryObjectFilter;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.importexport.export.ExportAgent;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import de.welreren.lib.eclipse.PlugInClassExtensionFactory;
import de.welreren.lib.eclipse.PlugInClassExtensionFactoryException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.resource.ImageDescriptor;

public class ExporterManager extends AbstractExporterManager implements
		IExecutableExtension {

	/**
	 * Extension point name, key attribute and adapter attribute that the extension factory uses to
	 * look up adapter classes by ID.
	 */
	private static final String EXTENSION_POINT_ID = "exporter";
	private static final String EXTENSION_KEY_ATTRIBUTE = "ExporterID";
	private static final String EXTENSION_ADAPTER_ATTRIBUTE = "ExportAdapter";

	private static final ILogger logger = Logger.getLogger(ExporterManager.class);

	/**
	 * Static, so every manager instance shares one temporary directory provider, which each
	 * ExportAgent receives.
	 */
	private static final ITempDirectoryProvider tempDirectoryProvider = CockpitTempDirectoryProvider.createInstance(
			"gm_exporter_tempdir", "file");

	private PlugInClassExtensionFactory extensionFactory;
	private String moduleID;
	private ModuleSpecification moduleSpecification;
	/**
	 * Maps each registered exporter ID to its exported object type IDs, in specification order.
	 * Only exporters whose adapter was created get an entry, and getDataToBeExported depends on
	 * the entry existing.
	 */
	private Map<String, Collection<String>> map_exporterID_objectTypeID;

	@Override
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		// The module ID comes from the extension's initialization data, and the specification is
		// then looked up by that ID, so both depend on the data argument.
		moduleID = SpecificationProvider.getDefault()
				.getModuleID(data);
		moduleSpecification = SpecificationProvider.getDefault()
				.getModuleSpecification(moduleID);
		try {
			this.extensionFactory = new PlugInClassExtensionFactory(false,
					GenericModulePlugin.getDefault().getBundle()
							.getSymbolicName(), EXTENSION_POINT_ID,
					EXTENSION_KEY_ATTRIBUTE, EXTENSION_ADAPTER_ATTRIBUTE);

			this.map_exporterID_objectTypeID = new HashMap<String, Collection<String>>();
			for (Exporter exporterSpec : moduleSpecification
					.getModuleUISpecification().getExporterList()) {
				String adapterID = exporterSpec.getIdOfAdapter();
				// Sized to the spec's type count and kept in spec order; the first entry is the
				// fallback for the name and icon, and the only type getDataToBeExported exports.
				// If the list were empty, a fallback lookup through next() would throw
				// NoSuchElementException.
				Collection<String> objectTypeIDs = new ArrayList<String>(
						exporterSpec.getExportedObjectTypeList().size());
				for (ExportedObjectType exportedObjectType : exporterSpec
						.getExportedObjectTypeList())
					objectTypeIDs.add(exportedObjectType.getIdOfObjectType());

				IGenericModuleExportAdapter exportAdapter = null;
				// A failed creation is swallowed here and leaves the adapter null, so one missing
				// adapter is only logged and the loop continues with the next exporter.
				try {
					exportAdapter = (IGenericModuleExportAdapter) extensionFactory
							.create(adapterID);
				} catch (PlugInClassExtensionFactoryException exception) {
					// adapter not installed; reported below
				}

				if (exportAdapter != null) {
					String dataNameInternationalisationCode = exporterSpec
							.getDataName();
					// A null or blank data name falls back to the first exported type's name code.
					// LabelProvider then resolves it for the JVM default locale, not the export
					// locale.
					if (dataNameInternationalisationCode == null
							|| dataNameInternationalisationCode.trim().length() == 0)
						dataNameInternationalisationCode = moduleSpecification
								.getModuleDataSpecification()
								.getObjectType(objectTypeIDs.iterator().next())
								.getObjectTypeName();
					String dataName = new LabelProvider(
							dataNameInternationalisationCode).getLabel(Locale
							.getDefault());
					String dataIconName = exporterSpec.getDataIcon();
					// Same fallback for the icon; if the type has no icon either, the adapter gets
					// a null ImageDescriptor.
					if (dataIconName == null || dataIconName.trim().length() == 0)
						dataIconName = moduleSpecification
								.getModuleDataSpecification()
								.getObjectType(objectTypeIDs.iterator().next())
								.getObjectTypeIcon();
					ImageDescriptor dataIcon;
					if (dataIconName != null && dataIconName.trim().length() > 0)
						dataIcon = new IconResource(moduleID, dataIconName)
								.getImageDescriptor();
					else
						dataIcon = null;
					exportAdapter.construct(moduleID, objectTypeIDs, dataName,
							dataIcon);
					// Exporter ID is adapter, module and the '/'-joined type IDs, e.g. adapter
					// "csv", module "m1", types ["req","risk"] gives "csv.m1.req/risk".
					// String.valueOf turns a null adapter ID into "null" instead of throwing.
					String exporterID = new StringBuilder(String.valueOf(adapterID)).append(".")
							.append(moduleID).append(".")
							.append(
									StringUtil.concatWithDelimiter(objectTypeIDs
											.toArray(new String[objectTypeIDs.size()]),
											'/', false)).toString();
					// The map entry and the registration use the same ID, which is how
					// getDataToBeExported later finds the type list for an exporter chosen by ID.
					this.map_exporterID_objectTypeID.put(exporterID,
							objectTypeIDs);
					putExporter(exporterID, exportAdapter);
				} else {
					logger
							.info("Couldn't instantiate generic module exporter (probably not installed): "
									+ exporterSpec.getIdOfAdapter());
				}
			}
		} catch (PlugInClassExtensionFactoryException exception) {
			logger.error("Couldn't find generic module exporter extension point.",
					exception);
		} catch (CoreException exception) {
			logger.error(
					"Core exception reading generic module exporter extension point.",
					exception);
		}
	}

	/**
	 * All setup happens in setInitializationData, so there is nothing left to build here.
	 */
	@Override
	protected void construct() {
		// nothing to do
	}

	@Override
	protected IModelController getModelControllerForProject(String projectUID) {
		// Resolves the project's model controller through this module's project manager; both
		// export and filter creation go through it.
		return GenericModulePlugin.getDefault()
				.getProjectManager(moduleID).getModelController(projectUID);
	}

	@Override
	protected IExportableData getDataToBeExported(String projectUID,
			String exporterID, Collection<AbstractFilter> filters, Locale locale)
			throws ImportExportException {
		// exporterID must be one registered in setInitializationData; otherwise the lookup yields
		// null and the call to iterator() below fails.
		Collection<String> exportedObjectTypeIDs = this.map_exporterID_objectTypeID
				.get(exporterID);
		IModelController modelController = getModelControllerForProject(projectUID);
		GenericModuleExportableData dataToBeExported = new GenericModuleExportableData(
				locale);
		// Only the first type ID is exported, even when the exporter lists several.
		String exportedObjectTypeID = exportedObjectTypeIDs.iterator().next();
		DataFacade dataFacade = (DataFacade) modelController.getDataFacade();
		Collection<ImExGenericModuleData> objectsToBeExported = dataFacade.getAllObjects(exportedObjectTypeID, filters, locale);
		// A set, so each parent is listed once however many exported children it has; objects
		// without a parent contribute a single null entry.
		Set<ImExGenericModuleData> parents = new HashSet<ImExGenericModuleData>();
		for (Iterator<ImExGenericModuleData> iterator = objectsToBeExported
				.iterator(); iterator.hasNext();) {
			ImExGenericModuleData objectToExport = iterator.next();
			// collect the (filtered) parents of the objects to be exported
			ImExGenericModuleData parent = dataFacade.getParentObject(
					objectToExport, filters, locale);
			parents.add(parent);
		}
		ArrayList<ImExGenericModuleData> parentList = new ArrayList<ImExGenericModuleData>(
				parents);
		// Sorting before filling the map matters because the result map keeps insertion order, so
		// this order becomes the export order of the groups.
		sortParents(parentList, dataFacade, filters, locale);
		for (Iterator<ImExGenericModuleData> parentIterator = parentList.iterator(); parentIterator
				.hasNext();) {
			ImExGenericModuleData parent = parentIterator.next();
			List<ImExGenericModuleData> children;
			// Children are queried again per parent rather than taken from objectsToBeExported;
			// the null parent key stands for all root objects of the type.
			if (parent != null)
				children = dataFacade.getChildObjects(parent,
						exportedObjectTypeID, filters, locale);
			else
				children = dataFacade.getAllRootObjects(exportedObjectTypeID,
						filters, locale);
			dataToBeExported.map_parentItem_childItemsToExport
					.put(parent, children);
		}
		// Attribute names are localized with the export locale, unlike the exporter's data name.
		GenericModuleDataTypeDescription exportedTypeDescription = GenericModuleDataTypeDescription
				.getTypeDescription(moduleID, moduleSpecification
						.getModuleDataSpecification().getObjectType(
								exportedObjectTypeID));
		for (Iterator<String> iterator = exportedTypeDescription
				.getPersistentAttributeIDs().iterator(); iterator.hasNext();) {
			String attributeID = iterator.next();
			String attributeName = exportedTypeDescription.getAttributeName(
					attributeID, locale);
			dataToBeExported.map_attributeID_attributeName.put(attributeID,
					attributeName);
		}

		dataToBeExported.userDefinedAttributesForChildType = dataFacade
				.getUserDefinedAttributesForObjectType(exportedObjectTypeID);

		{
			IRepositoryInterfaceRO repositoryInterface = modelController
					.getProjectAgent().getRepositoryInterface();

			// The callback method only declares EXNotReproducibleSnapshot, so an
			// ImportExportException is parked here and rethrown after the callback returns.
			final ObjectWrapper<ImportExportException> exception = new ObjectWrapper<ImportExportException>(null);

			RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface,
					new IWithCurrentSnapshotProcessor() {
						public void doWithCurrentSnapshot(
								IRepositorySnapshotRO repositorySnapshot)
								throws EXNotReproducibleSnapshot {
							// The snippet is compiled from the repository root object as its
							// single starting point.
							IRepositoryObject rootObject = repositorySnapshot
									.getRepositoryRootObject();
							List<IRepositoryObjectReference> rootObjects = Collections
									.singletonList((IRepositoryObjectReference) new RepositoryObjectReference(
											rootObject));
							Collection<IRepositoryObjectTypeID> objectTypesToBeExported = new ArrayList<IRepositoryObjectTypeID>();
							Collection<IRepositoryRelationTypeID> contextRelationTypes = new ArrayList<IRepositoryRelationTypeID>();
							// The creator is built from this module's core type ID and maps the
							// module's type IDs and link type IDs to repository type IDs.
							RepositoryIDCreator repositoryIDCreator = new RepositoryIDCreator(
									RepositoryIDCreator
											.getCoreTypeID(ModuleIdentification
													.getModuleIDForPlatform(moduleID)),
									"declaration_module_coremodule");
							// The project object type is always exported, together with every
							// hierarchy type of the module.
							objectTypesToBeExported
									.add(COTIDsProject.OBJECT_TYPE_ID);
							GMLinkTypeHelper_Shared linkTypehelper_shared = GMLinkTypeHelper_Shared
									.getDefault(moduleID);
							for (ObjectType objectType : moduleSpecification
									.getModuleDataSpecification()
									.getObjectTypeList()) {
								// Only hierarchy types contribute. Both their linked module-data
								// and linked frame-data attributes add a relation type to the
								// context relation types.
								if (ClientDataFactory_TypesHelper
										.isHierarchyType(objectType)) {
									objectTypesToBeExported
											.add(repositoryIDCreator
													.createObjectTypeIDForRealType(ClientDataFactory_TypesHelper
															.getDataTypeID(
																	moduleID,
																	objectType
																			.getObjectTypeID())));
									for (LinkedModuleDataAttribute linkedAttribute : objectType
											.getAttributeListOfType(LinkedModuleDataAttribute.class)) {
										String linkTypeID = linkTypehelper_shared
												.getAttributeLinkTypeID_forShortTypeID(
														objectType
																.getObjectTypeID(),
														linkedAttribute
																.getAttributeID());
										IRepositoryRelationTypeID relationTypeID = repositoryIDCreator
												.createRelationTypeID(linkTypeID);
										contextRelationTypes
												.add(relationTypeID);
									}
									for (LinkedFrameDataAttribute linkedAttribute : objectType
											.getAttributeListOfType(LinkedFrameDataAttribute.class)) {
										String linkTypeID = linkTypehelper_shared
												.getAttributeLinkTypeID_forShortTypeID(
														objectType
																.getObjectTypeID(),
														linkedAttribute
																.getAttributeID());
										IRepositoryRelationTypeID relationTypeID = repositoryIDCreator
												.createRelationTypeID(linkTypeID);
										contextRelationTypes
												.add(relationTypeID);
									}
								}
							}

							// The same filters the facade query used are turned into a repository
							// object filter, so the snippet is filtered the same way.
							IRepositoryObjectFilter repositoryFilter = new PlatformAdapterObjectFilter(
									filters);
							ExportAgent exportAgent = new ExportAgent(
									repositoryInterface, tempDirectoryProvider);
							try {
								// Empty sets go in the third, fifth and sixth parameters. The
								// object types and context relation types built above fill the
								// second and fourth.
								dataToBeExported.repositorySnippet = exportAgent
										.compileRepositorySnippet(rootObjects,
												objectTypesToBeExported,
												Collections
														.<IRepositoryRelationTypeID> emptySet(),
												contextRelationTypes, Collections
												.<IRepositoryObjectTypeID> emptySet(), Collections.<IRepositoryObjectTypeID> emptySet(),
												repositoryFilter);
								// The type and lock managers are only set when compilation
								// succeeds; after a failure the exception is rethrown and no data
								// is returned.
								dataToBeExported.typeManager = repositoryInterface.getTypeManager();
								dataToBeExported.deprecationManager = repositoryInterface.getLocksAndPermissionsManagerDeprecated();
							} catch (ImportExportException ieE) {
								exception.setWrappedObject(ieE);
							}
						}
					});
			if(exception.getWrappedObject() != null) {
				throw exception.getWrappedObject();
			}
		}
		return dataToBeExported;
	}

	/**
	 * Sorts in place with a comparator that queries the facade, so each comparison can read
	 * ancestors from the repository model.
	 */
	private void sortParents(List<ImExGenericModuleData> parents,
			final DataFacade dataFacade, final Collection<AbstractFilter> filters, final Locale locale) {
		Collections.sort(parents, new Comparator<ImExGenericModuleData>() {

			public int compare(ImExGenericModuleData o1, ImExGenericModuleData o2) {
				if (o1 == null && o2 == null)
					return 0;
				if (o1 == null)
					return -1;
				if (o2 == null)
					return 1;
				// Equal objects compare as 0 before any ancestor lookups are made.
				if (o1.equals(o2))
					return 0;
				List<ImExGenericModuleData> o2Ancestors = dataFacade
						.getAncestorObjects(o2, filters, locale);
				// getAncestorObjects' list is modified here: o2 is appended last, so o2 counts as
				// part of its own ancestor chain in the checks below.
				o2Ancestors.add(o2);
				// o1 being o2's ancestor puts o1 first.
				if (o2Ancestors.contains(o1))
					return -1;
				ImExGenericModuleData currentO1Ancestor = o1;
				ImExGenericModuleData lastO1Ancestor = null;
				// Walk up from o1 until reaching a node on o2's chain or running out of parents;
				// lastO1Ancestor is the node just below where the walk stopped.
				while (!o2Ancestors.contains(currentO1Ancestor)
						&& (currentO1Ancestor != null)) {
					lastO1Ancestor = currentO1Ancestor;
					currentO1Ancestor = dataFacade.getParentObject(
							currentO1Ancestor, filters, locale);
				}
				// Reaching o2 itself means o2 is an ancestor of o1, so o1 sorts after it.
				if (o2.equals(currentO1Ancestor))
					return 1;
				// The entry after the meeting point is o2's branch below the shared ancestor. E.g.
				// X under B under A and o2 = C under A: the walk stops at A, comparing B with C.
				// If the walk hits null, indexOf gives -1, so index 0 compares o1's topmost
				// ancestor with o2's first chain entry.
				ImExGenericModuleData relevantO2Ancestor = o2Ancestors.get(o2Ancestors.indexOf(currentO1Ancestor) + 1);
				return dataFacade.compareAccordingToNaturalOrder(
						lastO1Ancestor, relevantO2Ancestor);
			}
		});
	}

	@Override
	protected Collection<IFilterItem> getFixAttributeFilterItems(String projectUID) {
		// Copies the fixed attribute filters built for this module, its specification and the
		// project's model controller into a new list.
		Collection<IFilterItem> filterItems =
				new ArrayList<IFilterItem>(
				new GenericModuleFilters(moduleID, moduleSpecification, getModelControllerForProject(projectUID)).createFilters(false)
		);
		return filterItems;
	}

	@Override
	protected Collection<String> getCustomPropertyFilterDataTypes() {
		// Custom property filter types come from this module's data types helper.
		IDataTypesHelper dataTypesHelper = GMDataTypesHelper
				.getDefault(moduleID);
		return dataTypesHelper.getDocumentationCustomPropertyDataTypes();
	}

}
