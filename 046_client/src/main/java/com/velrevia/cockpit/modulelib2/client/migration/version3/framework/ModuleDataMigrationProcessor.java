/*
 * Migrates a project's module data, links and user-defined attribute types at format level 3,
 * either from a project dump or from a project file. Extensions register scanners, migrators,
 * renames, deletions and newly created items on one processor instance through its
 * constructor-facing interface, and then a single run does the work. The run goes read, scan,
 * migrate, write: plain module data, links and attribute types are held in memory, while versioned
 * data is streamed twice through the log-file accessor, once to scan and once to rewrite. The run
 * returns, per data type, which old attribute type IDs were replaced by which new custom property
 * UIDs.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLog_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainerEncoder;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version3.EOUserDefinedAttributeType_V3;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.cockpit.modulelib2.client.migration.log.DumpLogFileEncoder;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.DumpLogMigratorHelpers_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogFileProcessor_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogMigrator_V0;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.java.collectionmaps.CollectionMap;
import com.velrevia.lib.java.collectionmaps.ListMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ModuleDataMigrationProcessor implements IModuleDataMigrationProcessorConstructor, IModuleDataMigrationProcessor {

	private final static ILogger LOGGER = Logger.getLogger(ModuleDataMigrationProcessor.class);

	/**
	 * Appends a custom attribute with the given type ID and value to the item. It builds a new
	 * list from the item's current attributes and sets that list back, rather than adding to the
	 * list the getter returned. It does not check for an existing attribute with the same type ID,
	 * so calling it twice adds two entries.
	 */
	public static void setCustomProperty(final EOModuleData_V0 item, final EOAttributeTypeID_V0 customPropertyTypeID, final EOEncodableObject customPropertyValue) {

		final EOAttribute_V0 customProperty = new EOAttribute_V0();
		customProperty.setAttributeTypeID(customPropertyTypeID);
		customProperty.setValueAsEO(customPropertyValue);

		final List<EOAttribute_V0> customProperties = new ArrayList<EOAttribute_V0>(item.getCustomAttributes());
		customProperties.add(customProperty);
		item.setCustomAttributes(customProperties);
	}

	/**
	 * Wraps the dump view in a dump accessor that also needs the current project and the
	 * encodable-object factory, then runs the shared migration.
	 */
	public static Map<String, Map<String, String>> migrateProjectDump(
			final HistoricProjectDumpView_3_ historicView,
			final EOProject_V0 currentProject,
			final IEncodableObjectFactory eoFactory,
			final Collection<IModuleDataMigratorExtension> moduleDataMigratorExtensions
			) throws MigrationFailedException {

		final IHistoryViewAccessor_3_ historicViewFileProvider = new HistoricDumpViewAccessor_3_(historicView, currentProject, eoFactory);
		return migrateProject(historicViewFileProvider, currentProject, moduleDataMigratorExtensions);
	}


	/**
	 * Reads the project metadata from the file view first, because the accessor and the
	 * processor's locale both need it. An access failure is rethrown as a migration failure.
	 */
	public static Map<String, Map<String, String>> migrateProjectFile(
			final HistoricProjectFileView_3_ historicView,
			final Collection<IModuleDataMigratorExtension> moduleDataMigratorExtensions) throws MigrationFailedException {

		final EOProject_V0 currentProject;
		try {
			currentProject = historicView.getProjectMetaData();
		} catch (final ProjectFileAccess.ProjectFileAccessException e) {
			throw new MigrationFailedException(e);
		}

		final IHistoryViewAccessor_3_ historicViewFileProvider = new HistoryProjectFileViewAccessor_3_(historicView, currentProject);
		return migrateProject(historicViewFileProvider, currentProject, moduleDataMigratorExtensions);

	}

	/**
	 * Every extension must register on the processor before process() runs, because each phase
	 * only consults the registries as they stand at that moment. The returned map is the live
	 * field of the processor, filled by createCustomPropertyType calls made during the run.
	 */
	private static Map<String, Map<String, String>> migrateProject(
			final IHistoryViewAccessor_3_ historicViewFileProvider,
			final EOProject_V0 currentProject,
			final Collection<IModuleDataMigratorExtension> moduleDataMigratorExtensions) throws MigrationFailedException {

		final ModuleDataMigrationProcessor migrator = new ModuleDataMigrationProcessor(historicViewFileProvider, currentProject);

		for(final IModuleDataMigratorExtension moduleDataMigratorExtension:moduleDataMigratorExtensions){

			moduleDataMigratorExtension.constructMigrator(migrator);
		}

		migrator.process();

		return migrator.getDataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID();
	}

	/**
	 * Single source and sink for all reads and writes, including both passes over the versioned
	 * log.
	 */
	private final IHistoryViewAccessor_3_ historicViewFileProvider;
	private final Locale projectLanguage;




	/**
	 * Builds the locale directly from the project's language string, for example "de" becomes the
	 * German locale.
	 */
	private ModuleDataMigrationProcessor(
			final IHistoryViewAccessor_3_ historicViewFileProvider,
			final EOProject_V0 currentProject
			){

		this.historicViewFileProvider = historicViewFileProvider;
		projectLanguage = new Locale(currentProject.getProjectLanguage());
	}

	/**
	 * Scanning runs before any migration so scanners see the data exactly as read. Migrators can
	 * then act on what the scanners collected.
	 */
	private void process() throws MigrationFailedException {

		read();
		scan();
		migrate();
		write();
	}

	/**
	 * These three lists stay null until this runs, so any method that uses them, such as
	 * createCustomPropertyType, only works once processing has started.
	 */
	private void read() throws MigrationFailedException{

		moduleDataContainers = historicViewFileProvider.readModuleDataContainers();
		links = historicViewFileProvider.readLinks();

		userDefinedAttributeTypes = historicViewFileProvider.readUserDefinedAttributeTypes();
	}

	private void scan() throws MigrationFailedException{

		scanModuleData();
		scanVersionedModuleData();
		scanLinks();
	}

	/**
	 * The order matters. Item migrators run first and fill uidsOfDataToDelete, which the versioned
	 * pass and deleteLinks then read. Deletions come before additions, so created items and links
	 * are never filtered out. Renames come last, so items created under an old type ID are renamed
	 * as well.
	 */
	private void migrate() throws MigrationFailedException{

		migrateCommon();
		migrateModuleData();
		migrateVersionedModuleData();

		deleteModuleData();
		deleteCustomPropertyTypes();
		deleteLinks();

		addCreatedModuleData();
		addCreatedLinks();

		changeDataTypeIDsInModuleData();
		changeDataTypeIDsInCustomProperyTypes();
		changeLinkTypeIDs();
	}

	/**
	 * Writes back the module data containers and the attribute types only.
	 */
	private void write(){

		historicViewFileProvider.writeModuleDataContainers(moduleDataContainers);
		historicViewFileProvider.writeUserDefinedAttributeTypes(userDefinedAttributeTypes);
	}

	/**
	 * Checks that every item's own type ID matches its container's type ID and fails the whole
	 * migration on the first mismatch. Scanners registered for all types see each item before the
	 * scanners registered for that item's type.
	 */
	private void scanModuleData() throws MigrationFailedException{

	      for (final EOModuleDataContainer_V0<EOModuleData_V0> eoModuleDataContainer : moduleDataContainers){

				final String dataTypeID = eoModuleDataContainer.getDataTypeUID();

				for (final EOModuleData_V0 item : eoModuleDataContainer.getModuleDataItems()){

					if (!item.getDataTypeUid().equals(dataTypeID)){

						throw new MigrationFailedException("Data of type " + item.getDataTypeUid() + " found in module data container for type " + dataTypeID);
					}

					for (final IModuleDataScanner scanner : moduleDataScannersForAllData){

						scanner.scanModuleData(item);
					}

					for (final IModuleDataScanner scanner : dataTypeID_2_moduleDataScanners.get(dataTypeID)) {

						scanner.scanModuleData(item);
					}
				}
			}
	}

	/**
	 * The anonymous processor keeps the type ID of the container currently being read. This relies
	 * on nextModuleDataContainer being called before the items of each container, so that
	 * type-specific scanners are chosen by that remembered ID.
	 */
	private void scanVersionedModuleData() throws MigrationFailedException{

		historicViewFileProvider.readLogFile(new IDumpLogFileProcessor_V0() {

			private String dataTypeID;

			@Override
			public void nextModuleDataContainer(final String dataTypeUID) throws EXEncoderException {
				dataTypeID = dataTypeUID;
			}

			@Override
			public void nextItem(final EOVersionedModuleData_V0 item) throws EXEncoderException {

				for (final IVersionedModuleDataScanner scanner : versionedModuleDataScannersForAllData){

					scanner.scanVersionedModuleData(item);
				}

				for (final IVersionedModuleDataScanner scanner : dataTypeID_2_versionedModuleDataScanners.get(dataTypeID)) {

					scanner.scanVersionedModuleData(item);
				}
			}

			@Override
			public void end() {
			}

		});
	}

	/**
	 * Only scanners registered for a link's own type ID are called. No scanner applies to every
	 * link type. Each scanner gets the module data UID and the linked object UID.
	 */
	private void scanLinks() {

		for (final EOLink_V0 link : links){

			final String linkTypeID = link.getLinkTypeID();

			for (final ILinkScanner linkScanner : linkTypeID_2_linkScanners.get(linkTypeID)){

				linkScanner.scanLink(link.getModuleDataUID(), link.getLinkableObjectUID());
			}
		}
	}

	/**
	 * Common migrators are called once each, in registration order, with no item. They run before
	 * any per-item migration.
	 */
	private void migrateCommon() {

		for(final ICommonModuleDataMigrator modulListener: commonModuleDataListeners){

			modulListener.migrateModuleData();
		}
	}

	/**
	 * An item is kept only if every migrator returns true. Each migrator's return value is
	 * computed before the AND, so all migrators still run on an item after one has voted to delete
	 * it. For example, results true, false, true give keepItem false, but the third migrator still
	 * runs. Removal goes through the iterator so the container's list can change during the loop.
	 */
	private void migrateModuleData() throws MigrationFailedException {

		for (final EOModuleDataContainer_V0<EOModuleData_V0> eoModuleDataContainer : moduleDataContainers){

			final String dataTypeID = eoModuleDataContainer.getDataTypeUID();

			for (final Iterator<EOModuleData_V0> i = eoModuleDataContainer.getModuleDataItems().iterator(); i.hasNext();){

				final EOModuleData_V0 item = i.next();

				if (!item.getDataTypeUid().equals(dataTypeID)){

					throw new MigrationFailedException("Data of type " + item.getDataTypeUid() + " found in module data container for type " + dataTypeID);
				}

				boolean keepItem = true;


				for (final IModuleDataMigrator migrator : moduleDataMigratorsForAllData){

					final boolean keepItemCurrent = migrator.migrateModuleData(item);
					keepItem = keepItem && keepItemCurrent;
				}

				for (final IModuleDataMigrator migrator : dataTypeID_2_moduleDataMigrators.get(dataTypeID)) {

					final boolean keepItemCurrent = migrator.migrateModuleData(item);
					keepItem = keepItem && keepItemCurrent;
				}

				if (!keepItem){

					// remembered so that versioned data and links of this item are removed as well
					uidsOfDataToDelete.add(item.getUid());

					LOGGER.debug("Module data deleted due to migration: \n" + getStringRepresentationOfEOForLogging(item));
					i.remove();
				}
			}
		}
	}

	/**
	 * Rewrites the versioned log. The log accessor asks, per container, whether to rewrite it and
	 * under which type ID. It then passes each item to be migrated, kept or dropped (null), and
	 * finally lets created versioned items be appended.
	 */
	private void migrateVersionedModuleData() throws MigrationFailedException {

		historicViewFileProvider.migrateLogFile(new IDumpLogMigrator_V0() {

			@Override
			public IDumpLogMigrator.IIsInterested isInterestedInContainer(final String oldDataTypeID) {

				String newDataTypeID  = oldDataTypeID_2_newDataTypeID.get(oldDataTypeID);

				if (newDataTypeID == null){

					boolean isIntersted = false;

					isIntersted = isIntersted || !uidsOfDataToDelete.isEmpty();
					isIntersted = isIntersted ||  dataTypeIDsToDelete.contains(oldDataTypeID);
					isIntersted = isIntersted || !versionedModuleDataMigratorsForAllData.isEmpty();
					isIntersted = isIntersted || !dataTypeID_2_versionedModuleDataMigrators.get(oldDataTypeID).isEmpty();
					isIntersted = isIntersted ||  dataTypeIDsWithChangedLinkTypes.contains(oldDataTypeID);
					isIntersted = isIntersted || !dataTypeID_2_createdVersionedModuleData.get(oldDataTypeID).isEmpty();

					if (isIntersted){

						newDataTypeID = oldDataTypeID;
					}
				}

				final IDumpLogMigrator.IIsInterested result;
				if (newDataTypeID == null){

					result = DumpLogMigratorHelpers_V0.IS_NOT_INTERESTED;
				}
				else{
					result = new IDumpLogMigrator.IsInterested(newDataTypeID);
				}
				return result;
			}

			@Override
			public EOVersionedModuleData_V0 migrateModuleData(final EOVersionedModuleData_V0 item) {

				final EOVersionedModuleData_V0 migratedItem;
				final String dataTypeID = item.getDataTypeUid();

				if (dataTypeIDsToDelete.contains(dataTypeID)){

					migratedItem = null;
				}
				else{

					if (uidsOfDataToDelete.contains(item.getUid())) {
						migratedItem = null;

						LOGGER.debug("Versioned module data deleted due to migration: \n" + getStringRepresentationOfEOForLogging(item));
					}
					else{

						boolean keepItem = true;

						for (final IVersionedItemMigrator migrator : versionedModuleDataMigratorsForAllData){

							final boolean keepItemCurrent = migrator.migrateVersionedModuleData(item);
							keepItem = keepItem && keepItemCurrent;
						}

						for (final IVersionedItemMigrator migrator : dataTypeID_2_versionedModuleDataMigrators.get(dataTypeID)) {

							final boolean keepItemCurrent = migrator.migrateVersionedModuleData(item);
							keepItem = keepItem && keepItemCurrent;
						}

						if (!keepItem){
							migratedItem = null;

							LOGGER.debug("Versioned module data deleted due to migration: \n" + getStringRepresentationOfEOForLogging(item));
						}

						else{
							migratedItem = item;

							if (dataTypeIDsWithChangedLinkTypes.contains(dataTypeID)){

								for (final Iterator<EOLinkLog_V0> i = migratedItem.getInLinks().iterator(); i.hasNext();){

									migrateLinkLog(i);
								}

								for (final Iterator<EOLinkLog_V0> i = migratedItem.getOutLinks().iterator(); i.hasNext();){

									migrateLinkLog(i);
								}
							}
						}
					}
				}


				return migratedItem;
			}

			// Advances the caller's iterator itself; the calling loops only test hasNext. A link
			// log is removed if its type is deleted or either endpoint's UID was deleted.
			// Otherwise it takes the new module ID and link type ID when its type was remapped.
			private void migrateLinkLog(final Iterator<EOLinkLog_V0> i) {

				final EOLinkLog_V0 link = i.next();
				final String linkTypeID = link.getLinkTypeID();

				if (linkTypeIDsToDelete.contains(linkTypeID) || uidsOfDataToDelete.contains(link.getModuleDataUID()) || uidsOfDataToDelete.contains(link.getLinkableObjectUID())){

					i.remove();
				}
				else{

					final LinkTypeIDChange idChange = oldLinkTypeID_2_linkTypeIDChange.get(linkTypeID);
					if (idChange != null){

						link.setModuleID(idChange.moduleID);
						link.setLinkTypeID(idChange.linkTypeID);
					}
				}

			}

			@Override
			public void addFurtherModuleData(
					final String dataTypeID,
					final EOModuleDataContainerEncoder<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>> moduleDataEncoder) throws EXEncoderException {

				final Collection<EOVersionedModuleData_V0> createdDataCollection = dataTypeID_2_createdVersionedModuleData.remove(dataTypeID);

				if (createdDataCollection != null && !createdDataCollection.isEmpty()){

					for (final Iterator<EOVersionedModuleData_V0> i = createdDataCollection.iterator(); i.hasNext();){

						final EOVersionedModuleData_V0 createdData = i.next();
						moduleDataEncoder.writeItem(createdData);
					}
				}

			}

			@Override
			public void addFurtherModuleDataContainers(final DumpLogFileEncoder<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>> dumpLogFileEncoder) throws EXEncoderException {

				for (final String dataTypeID : dataTypeID_2_createdVersionedModuleData.keySet()){

					final Collection<EOVersionedModuleData_V0> createdDataCollection = dataTypeID_2_createdVersionedModuleData.get(dataTypeID);

					if (!createdDataCollection.isEmpty()){

						final EOModuleDataContainerEncoder<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>> moduleDataEncoder = dumpLogFileEncoder.beginModuleDataContainer(dataTypeID);

						for (final Iterator<EOVersionedModuleData_V0> i = createdDataCollection.iterator(); i.hasNext();){

							final EOVersionedModuleData_V0 createdData = i.next();
							moduleDataEncoder.writeItem(createdData);
						}

						moduleDataEncoder.end();
					}
				}

				dataTypeID_2_createdVersionedModuleData.clear();


			}

		});
	}

	/**
	 * Removes whole containers for deleted types. Items in them are not added to
	 * uidsOfDataToDelete, so links are only removed here by link type or by UIDs dropped in
	 * migrateModuleData.
	 */
	private void deleteModuleData() {

		for (final Iterator<EOModuleDataContainer_V0<EOModuleData_V0>> i = moduleDataContainers.iterator(); i.hasNext();){

			final EOModuleDataContainer_V0<EOModuleData_V0> eoModuleDataContainer = i.next();
			final String dataTypeID = eoModuleDataContainer.getDataTypeUID();

			if (dataTypeIDsToDelete.contains(dataTypeID)){

				i.remove();
			}
		}
	}


	/**
	 * Drops attribute types bound to a deleted data type. This includes types created earlier in
	 * this run, since those are already in the list.
	 */
	private void deleteCustomPropertyTypes() {

		for (final Iterator<EOUserDefinedAttributeType_V3> i = userDefinedAttributeTypes.iterator(); i.hasNext();){

			final EOUserDefinedAttributeType_V3 eoUserDefinedAttributeType = i.next();
			final String dataTypeID = eoUserDefinedAttributeType.getCockpitDataTypeID();

			if (dataTypeIDsToDelete.contains(dataTypeID)){

				i.remove();
			}
		}
	}

	/**
	 * First appends created items to the existing containers of the same type, removing each entry
	 * it consumes. Any remaining types get a new container each. The second loop iterates over a
	 * copy of the key set because it removes keys while looping.
	 */
	private void addCreatedModuleData() {

		for (final EOModuleDataContainer_V0<EOModuleData_V0> eoModuleDataContainer : moduleDataContainers){

			final String dataTypeID = eoModuleDataContainer.getDataTypeUID();
			final Collection<EOModuleData_V0> createdModuleData = dataTypeID_2_createdModuleData.remove(dataTypeID);

			if (createdModuleData != null && !createdModuleData.isEmpty()){

				eoModuleDataContainer.getModuleDataItems().addAll(createdModuleData);
			}
		}

		for (final String dataTypeID : new ArrayList<String>(dataTypeID_2_createdModuleData.keySet())){

			final Collection<EOModuleData_V0> createdModuleData = dataTypeID_2_createdModuleData.get(dataTypeID);

			if (!createdModuleData.isEmpty()){

				final EOList<EOModuleData_V0> moduleDataList = new EOList<EOModuleData_V0>(createdModuleData);
				final EOModuleDataContainer_V0<EOModuleData_V0> moduleDataContainer = new EOModuleDataContainer_V0<EOModuleData_V0>();
				moduleDataContainer.setDataTypeUID(dataTypeID);
				moduleDataContainer.setModuleDataItems(moduleDataList);

				moduleDataContainers.add(moduleDataContainer);
			}
			dataTypeID_2_createdModuleData.remove(dataTypeID);
		}
	}

	/**
	 * Renames each container and its items from the old type ID to the new one. The same type
	 * check as in scanning runs again here, because migrators and created data may have added
	 * items since then.
	 */
	private void changeDataTypeIDsInModuleData()  throws MigrationFailedException {

		for (final EOModuleDataContainer_V0<EOModuleData_V0> eoModuleDataContainer : moduleDataContainers){

			final String oldDataTypeID = eoModuleDataContainer.getDataTypeUID();
			final String newDataTypeID = oldDataTypeID_2_newDataTypeID.get(oldDataTypeID);

			if (newDataTypeID != null){

				eoModuleDataContainer.setDataTypeUID(newDataTypeID);

				for (final EOModuleData_V0 item : eoModuleDataContainer.getModuleDataItems()){

					if (!item.getDataTypeUid().equals(oldDataTypeID)){

						throw new MigrationFailedException("Data of type " + item.getDataTypeUid() + " found in module data container for type " + oldDataTypeID);
					}
					else{

						item.setDatatypeUID(newDataTypeID);
					}
				}
			}
		}
	}

	/**
	 * Applies the same type renames to attribute types, including ones created during this run.
	 */
	private void changeDataTypeIDsInCustomProperyTypes() {

		for (final EOUserDefinedAttributeType_V3 eoUserDefinedAttributeType : userDefinedAttributeTypes){

			final String oldDataTypeID = eoUserDefinedAttributeType.getCockpitDataTypeID();
			final String newDataTypeID = oldDataTypeID_2_newDataTypeID.get(oldDataTypeID);

			if (newDataTypeID != null){

				eoUserDefinedAttributeType.setCockpitDataTypeID(newDataTypeID);
			}
		}
	}


	/**
	 * A link is dropped when its type is deleted or when either of its endpoints was deleted in
	 * migrateModuleData. Created links are added only after this, so they are never filtered here.
	 */
	private void deleteLinks() {

		for (final Iterator<EOLink_V0> i = links.iterator(); i.hasNext();){

			final EOLink_V0 link = i.next();
			final String linkTypeID = link.getLinkTypeID();

			if (linkTypeIDsToDelete.contains(linkTypeID) || uidsOfDataToDelete.contains(link.getModuleDataUID()) || uidsOfDataToDelete.contains(link.getLinkableObjectUID())){

				i.remove();
			}
		}
	}

	/**
	 * Clearing createdLinks makes a repeated call add nothing.
	 */
	private void addCreatedLinks() {

		links.addAll(createdLinks);
		createdLinks.clear();
	}

	/**
	 * Runs after addCreatedLinks, so links created under an old link type ID are remapped too.
	 */
	private void changeLinkTypeIDs() {

		for (final EOLink_V0 link : links){

			final String oldLinkTypeID = link.getLinkTypeID();
			final LinkTypeIDChange idChange = oldLinkTypeID_2_linkTypeIDChange.get(oldLinkTypeID);

			if (idChange != null){

				link.setLinkTypeID(idChange.linkTypeID);
				link.setModuleID(idChange.moduleID);
			}
		}
	}

	/**
	 * Filled by read() and changed in place during migration.
	 */
	private EOList<EOModuleDataContainer_V0<EOModuleData_V0>> moduleDataContainers;
	private EOList<EOLink_V0> links;
	private EOList<EOUserDefinedAttributeType_V3> userDefinedAttributeTypes;

	/**
	 * Registries filled by the add* methods. A null type ID in those methods means the entry
	 * applies to every data type, and such entries live in the plain lists.
	 */
	private final List<IModuleDataScanner> moduleDataScannersForAllData = new ArrayList<IModuleDataScanner>();
	private final List<IVersionedModuleDataScanner> versionedModuleDataScannersForAllData = new ArrayList<IVersionedModuleDataScanner>();
	private final CollectionMap<String, IModuleDataScanner> dataTypeID_2_moduleDataScanners = new ListMap<String, IModuleDataScanner>();
	private final CollectionMap<String, ILinkScanner> linkTypeID_2_linkScanners = new ListMap<String, ILinkScanner>();
	private final CollectionMap<String, IVersionedModuleDataScanner> dataTypeID_2_versionedModuleDataScanners = new ListMap<String, IVersionedModuleDataScanner>();

	/**
	 * Common migrators run once per run; the others run once per item, by type or for all types.
	 */
	private final List<ICommonModuleDataMigrator> commonModuleDataListeners = new ArrayList<ICommonModuleDataMigrator>();
	private final List<IModuleDataMigrator> moduleDataMigratorsForAllData = new ArrayList<IModuleDataMigrator>();
	private final List<IVersionedItemMigrator> versionedModuleDataMigratorsForAllData = new ArrayList<IVersionedItemMigrator>();
	private final CollectionMap<String, IModuleDataMigrator> dataTypeID_2_moduleDataMigrators = new ListMap<String, IModuleDataMigrator>();
	private final CollectionMap<String, IVersionedItemMigrator> dataTypeID_2_versionedModuleDataMigrators = new ListMap<String, IVersionedItemMigrator>();



	/**
	 * Renames are applied after all deletions and additions, to plain containers, attribute types
	 * and, through isInterestedInContainer, to versioned containers.
	 */
	private final Map<String, String> oldDataTypeID_2_newDataTypeID = new HashMap<String, String>();
	private final Map<String, LinkTypeIDChange> oldLinkTypeID_2_linkTypeIDChange = new HashMap<String, LinkTypeIDChange>();

	/**
	 * Target of a link type change: the module ID and link type ID that a link or link log is
	 * rewritten to.
	 */
	private static class LinkTypeIDChange{

		private final String moduleID;
		private final String linkTypeID;

		private LinkTypeIDChange(final String moduleID, final String linkTypeID) {
			this.moduleID = moduleID;
			this.linkTypeID = linkTypeID;
		}
	}

	/**
	 * Types whose versioned items need their link logs rewritten, because one of their link types
	 * was renamed or deleted.
	 */
	private final Set<String> dataTypeIDsWithChangedLinkTypes = new HashSet<String>();
	/**
	 * Items and links created by migrators, held back until the add steps merge them into the data
	 * read.
	 */
	private final CollectionMap<String, EOModuleData_V0> dataTypeID_2_createdModuleData = new ListMap<String, EOModuleData_V0>();
	private final Collection<EOLink_V0> createdLinks = new ArrayList<EOLink_V0>();
	private final CollectionMap<String, EOVersionedModuleData_V0> dataTypeID_2_createdVersionedModuleData = new ListMap<String, EOVersionedModuleData_V0>();


	private final Set<String> dataTypeIDsToDelete = new HashSet<String>();
	private final Set<String> linkTypeIDsToDelete = new HashSet<String>();

	/**
	 * Filled only when a created custom property replaces an old attribute type. It is the result
	 * of the whole migration.
	 */
	private final Map<String, Map<String, String>> dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID = new HashMap<String, Map<String, String>>();


	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Map<String, String>> getDataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID() {
		return dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID;
	}



	@Override
	public String getProjectUID() {
		return historicViewFileProvider.getProjectUID();
	}

	@Override
	public Locale getProjectLanguage() {
		return projectLanguage;
	}

	/**
	 * A null type ID registers the scanner for every data type.
	 */
	@Override
	public void addItemScanner(final String dataTypeID, final IModuleDataScanner itemScanner) {
		if (dataTypeID == null)
			moduleDataScannersForAllData.add(itemScanner);
		else
			dataTypeID_2_moduleDataScanners.add(dataTypeID, itemScanner);
	}


	/**
	 * Registers a scanner under one link type ID only; there is no null case for all types.
	 */
	@Override
	public void addLinkScanner(final String linkTypeID, final ILinkScanner linkScanner) {
		linkTypeID_2_linkScanners.add(linkTypeID, linkScanner);
	}

	@Override
	public void addVersionedItemScanner(final String dataTypeID, final IVersionedModuleDataScanner itemScanner) {
		if (dataTypeID == null)
			versionedModuleDataScannersForAllData.add(itemScanner);
		else
			dataTypeID_2_versionedModuleDataScanners.add(dataTypeID, itemScanner);
	}

	@Override
	public void addCommonMigrator(final ICommonModuleDataMigrator scanner) {
		commonModuleDataListeners.add(scanner);
	}

	@Override
	public void addItemMigrator(final String dataTypeID, final IModuleDataMigrator itemMigrator) {
		if (dataTypeID == null)
			moduleDataMigratorsForAllData.add(itemMigrator);
		else
			dataTypeID_2_moduleDataMigrators.add(dataTypeID, itemMigrator);
	}

	@Override
	public void addVersionedItemMigrator(final String dataTypeID, final IVersionedItemMigrator itemMigrator) {
		if (dataTypeID == null)
			versionedModuleDataMigratorsForAllData.add(itemMigrator);
		else
			dataTypeID_2_versionedModuleDataMigrators.add(dataTypeID, itemMigrator);
	}

	/**
	 * A later call for the same old ID replaces the earlier target.
	 */
	@Override
	public void changeDataTypeID(final String oldDataTypeID, final String newDataTypeID) {

		oldDataTypeID_2_newDataTypeID.put(oldDataTypeID, newDataTypeID);
	}


	@Override
	public void changeLinkTypeID(final String oldLinkTypeID, final String moduleID, final String newLinkTypeID, final String moduleDataTypeID, final String linkedObjectDataTypeID) {

		oldLinkTypeID_2_linkTypeIDChange.put(oldLinkTypeID, new LinkTypeIDChange(moduleID, newLinkTypeID));
		dataTypeIDsWithChangedLinkTypes.add(moduleDataTypeID);
		dataTypeIDsWithChangedLinkTypes.add(linkedObjectDataTypeID);
	}




	/**
	 * The task registers its own scanners and migrators on this processor.
	 */
	@Override
	public void addTask(final IGenericItemMigratorTask task) {

		task.installMigratorProcessors(this);
	}

	@Override
	public EOModuleData_V0 createData(final String dataTypeID) {

		final EOModuleData_V0 newData = new EOModuleData_V0();
		initializeCreatedData(newData, dataTypeID, UUIDGenerator.getUniqueID(), 1);
		dataTypeID_2_createdModuleData.add(dataTypeID, newData);
		return newData;
	}

	@Override
	public EOVersionedModuleData_V0 createVersionedData(final String dataTypeID) {

		final EOVersionedModuleData_V0 newData = new EOVersionedModuleData_V0();
		initializeCreatedData(newData, dataTypeID, UUIDGenerator.getUniqueID(), 1);
		dataTypeID_2_createdVersionedModuleData.add(dataTypeID, newData);
		return newData;
	}

	@Override
	public EOVersionedModuleData_V0 createVersionedData(final EOModuleData_V0 template, final int modCount) {

		final EOVersionedModuleData_V0 newData = new EOVersionedModuleData_V0(template);
		newData.setModCount(modCount);
		dataTypeID_2_createdVersionedModuleData.add(newData.getDataTypeUid(), newData);
		return newData;
	}

	/**
	 * Sets both the item's fields and the matching string attributes. The same timestamp is used
	 * for the modification and creation dates, so a new item shows identical values for both.
	 */
	private void initializeCreatedData(final EOModuleData_V0 newData, final String dataTypeID, final String uid, final int version) {

		final long currentTime = System.currentTimeMillis();

		newData.setUid(uid);
		newData.setProjectUID(getProjectUID());
		newData.setDatatypeUID(dataTypeID);
		newData.setModCount(version);
		newData.setModTime(currentTime);
		newData.setAttribute("abstractmoduledata_modificationCount", Integer.toString(version));
		newData.setAttribute("abstractmoduledata_modificationDate", Long.toString(currentTime));
		newData.setAttribute("abstractmoduledata_modifier", "EXAMPLE_VENDOR");
		newData.setAttribute("abstractmoduledata_creationDate", Long.toString(currentTime));
		newData.setAttribute("abstractmoduledata_creator", "EXAMPLE_VENDOR");
	}

	@Override
	public void createLink(final String moduleID, final String linkTypeID, final String moduleDataUID, final String linkedObjectUID){

		final  EOLink_V0 link =
				new EOLink_V0(
						getProjectUID(),
						linkedObjectUID,
						moduleDataUID,
						moduleID,
						linkTypeID);

		createdLinks.add(link);
	}

	@Override
	public void createVersionedLink(final String moduleID, final String linkTypeID, final EOVersionedModuleData_V0 moduleData, final VersionedModuleDataID linkedObjectID) {

		final EOLinkLog_V0 linkLog = new EOLinkLog_V0(
				getProjectUID(),
				linkedObjectID.getUid(),
				linkedObjectID.getModCount(),
				moduleData.getUid(),
				moduleData.getModCount(),
				moduleID,
				linkTypeID);

		moduleData.addOutLink(linkLog);
	}

	@Override
	public void createCustomPropertyType(final String dataTypeID, final String replacingAttributeTypeID, final EOAttributeTypeID_V0 id, final String displayName, final int position, final String attributeTypeDataType, final EOEncodableObject eoValueRange) {

		final IAttributeTypeSortCriterium sortCriteriumTmp =
				new AttributeTypeSortCriterium(
						position,
						IAttributeTypeSortCriterium.CATEGORY_USERDEFINED_ATTRIBUTE);
		// user defined attribute types get an '@' prefix in their sort string
		final IAttributeTypeSortCriterium sortCriterium =
				new AttributeTypeSortCriterium(
						sortCriteriumTmp.getCategory(),
						"@"
						+sortCriteriumTmp.getSortString());

		final EOUserDefinedAttributeType_V3 customPropertyType =
				new EOUserDefinedAttributeType_V3(
						getProjectUID(),
						id,
						displayName,
						sortCriterium.getCategory(),
						sortCriterium.getSortString(),
						dataTypeID,
						attributeTypeDataType,
						eoValueRange,
						new Timestamp(System.currentTimeMillis()),
						1);

		userDefinedAttributeTypes.add(customPropertyType);

		if (replacingAttributeTypeID != null){

			Map<String,String> oldAttributeTypeID_2_newCustomPropertyUID = dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID.get(dataTypeID);

			if (oldAttributeTypeID_2_newCustomPropertyUID == null){

				oldAttributeTypeID_2_newCustomPropertyUID = new HashMap<String, String>();
				dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID.put(dataTypeID, oldAttributeTypeID_2_newCustomPropertyUID);
			}

			oldAttributeTypeID_2_newCustomPropertyUID.put(replacingAttributeTypeID, id.getUID());
		}
	}

	@Override
	public void deleteDataType(final String dataTypeID) {

		dataTypeIDsToDelete.add(dataTypeID);
	}

	@Override
	public void deleteLinks(final String linkTypeID, final String moduleDataTypeID, final String linkedObjectDataTypeID) {

		linkTypeIDsToDelete.add(linkTypeID);
		dataTypeIDsWithChangedLinkTypes.add(moduleDataTypeID);
		dataTypeIDsWithChangedLinkTypes.add(linkedObjectDataTypeID);
	}

	/**
	 * Gives pretty-printed XML for debug messages. If encoding fails, it returns a placeholder
	 * naming the class instead of throwing, so logging cannot abort the migration.
	 */
	private String getStringRepresentationOfEOForLogging(final EncodableObjectBase eo){

		try {
			return eo.toXMLString(true);
		} catch (final EXEncoderException e) {
			return "<unable to create text representation of " + eo.getClass() + ">";
		}

	}

	/**
	 * UIDs of plain items removed in migrateModuleData. Their versioned items and every link or
	 * link log touching them are dropped later.
	 */
	private final Set<String> uidsOfDataToDelete = new HashSet<String>();
}
