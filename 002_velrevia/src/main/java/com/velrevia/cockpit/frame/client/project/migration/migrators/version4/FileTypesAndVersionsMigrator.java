/*
 * Converts version-4 cockpit data to the version-5 layout, both for server-side project dumps and
 * for single project files. For a dump, each project's stored file versions get fresh UIDs, are
 * copied flat into the files root and are indexed by old file UID and version. Their history
 * entries are merged with the existing commits into a renumbered commit list. The plan, section,
 * element, stakeholder, role, frame and module data files are then rewritten: file descriptions
 * become new file IDs, each item gets a commit count from its modification time, and plans also
 * yield a separate plan history. The file index is shared mutable state, since the transforms set
 * original names, creation dates and commit UIDs on its entries, so the file meta information is
 * written last; project files follow the same path with one synthetic commit and an unversioned
 * file index.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version4;

import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedRuntimeException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileDescription_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFrameData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLog_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOSection_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOStakeholderRole_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOStakeholder_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOUniqueElement_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainerEncoder;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOCommitCountAndCommitInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOCommitInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOUserInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOAttributeTypeID_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOAttribute_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOCockpitProjectDataContainer_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOFileID_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOFileMetaInformation_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOFrameData_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOLinkLog_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOModuleData_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricProjectDumpView_4_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version4.HistoricProjectFileView_4_;
import com.velrevia.cockpit.modulelib2.client.migration.log.DumpLogFileEncoder;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.log.LogfileMigrationHelper;
import com.velrevia.cockpit.modulelib2.client.migration.log.version5.IDumpLogMigrator_V0_to_V5;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.tuples.KeyTuple;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered under KEY as the migrator for source version 4; it needs no earlier migrator and
 * leaves server dumps unchanged.
 */
public class FileTypesAndVersionsMigrator implements ICockpitMigrator {

	private static final ILogger LOGGER = Logger.getLogger (FileTypesAndVersionsMigrator.class);

	public static final String KEY = "FileTypesAndVersionsMigrator";
	/**
	 * Commit count of the single synthetic commit in a project file migration, and of every file
	 * meta entry when no commit map exists.
	 */
	private static final int COMMIT_COUNT_PROJECTFILE = 1;
	private static final IEncodableObjectFactory eoFactory;
	
	static {
		// Combines the version-0 data factory, the version-0 module factory and the plain message
		// factory so that the data files read with it, including module data containers, decode
		// through one factory; the same factory is handed out for project file main data.
		eoFactory = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{
				V0_EOFactory.getDefault(), 
				V0_EOFactory_ForModules.getDefault(), 
				PSCPlainMessageDataFactory.getDefault()});
	}
	
	public String getKey() {
		return KEY;
	}

	public int getSourceVersion() {
		return 4;
	}
	
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return eoFactory;
	}

	public void migrateServerDump(IHistoricServerDumpView serverDump)
			throws MigrationFailedException {
		// nothing to do
	}

	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		try {
			// The cast requires the version-4 dump view; any other view fails with a
			// ClassCastException before anything is changed.
			HistoricProjectDumpView_4_ historicView = (HistoricProjectDumpView_4_)projectDump;

			List<EOProject_V0> projects = historicView.getAllProjects();
			// A null project list leaves the dump untouched.
			if (projects != null) {
				for (EOProject_V0 currentProject : projects) {

					// The stored commits may be null; the next step treats that as an empty list.
					EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems = historicView.readCommitInformationItems(currentProject);

					Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo = new HashMap<KeyTuple<String, Integer>, EOFileHistoryItem_V0>();
					Map<String, Integer> map_commitUID_commitCount = new HashMap<String, Integer>();

					// Must run before any transform: it fills the file index keyed by old file UID
					// and version and the commit UID to count map, and returns the merged,
					// renumbered commit list that replaces the stored one from here on.
					commitInformationItems = createFileIndexAndFindAdditionalCommitInformationItems (historicView, currentProject, commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount);

					historicView.writeCommitInformationItems(currentProject, commitInformationItems);

					transformFrameDataItems(Collections.singleton(currentProject), commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, null); // only the side effects on the project's file attributes and the file index are needed

					// Only the plans pass a history list, so only for them the transform copies
					// each plan once per plan file version into planHistory; a plan without a plan
					// file attribute aborts the migration.
					EOList <EOPlan_V0> plans = (EOList<EOPlan_V0>) historicView.readDataFile (currentProject, "plans.xml", null, eoFactory);
					EOList <EOFrameData_V5> planHistory = new EOList<EOFrameData_V5>();
					EOList <EOFrameData_V5> transformedPlans = transformFrameDataItems(plans, commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, planHistory);
					historicView.writeDataFile(currentProject, "plans.xml", null, transformedPlans);

					// All historic plans go into one container, written as a one-element list.
					EOCockpitProjectDataContainer_V5 planHistoryContainer = new EOCockpitProjectDataContainer_V5("only_a_single_datatype");
					planHistoryContainer.setCockpitProjectDataItems(planHistory);
					EOList<EOCockpitProjectDataContainer_V5> planHistoryContainerList = new EOList<EOCockpitProjectDataContainer_V5>();
					planHistoryContainerList.add(planHistoryContainer);
					historicView.writeDataFile(currentProject, "plans_history.xml", null, planHistoryContainerList);

					EOList <EOSection_V0> sections = (EOList<EOSection_V0>) historicView.readDataFile (currentProject, "sections.xml", null, eoFactory);
					EOList <EOFrameData_V5> transformedSections = transformFrameDataItems(sections, commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, null);
					historicView.writeDataFile(currentProject, "sections.xml", null, transformedSections);

					EOList <EOUniqueElement_V0> modelElements = (EOList<EOUniqueElement_V0>) historicView.readDataFile (currentProject, "uniqueElements.xml", null, eoFactory);
					EOList <EOFrameData_V5> transformedModelElements = transformFrameDataItems(modelElements, commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, null);
					historicView.writeDataFile(currentProject, "uniqueElements.xml", null, transformedModelElements);

					EOList <EOStakeholder_V0> stakeholders = (EOList<EOStakeholder_V0>) historicView.readDataFile (currentProject, "Stakeholders.xml", null, eoFactory);
					EOList <EOFrameData_V5> transformedStakeholders = transformFrameDataItems(stakeholders, commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, null);
					historicView.writeDataFile(currentProject, "Stakeholders.xml", null, transformedStakeholders);

					EOList <EOStakeholderRole_V0> stakeholderRoles = (EOList<EOStakeholderRole_V0>) historicView.readDataFile (currentProject, "Roles.xml", null, eoFactory);
					EOList <EOFrameData_V5> transformedStakeholderRoles = transformFrameDataItems(stakeholderRoles, commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, null);
					historicView.writeDataFile(currentProject, "Roles.xml", null, transformedStakeholderRoles);

					EOList <EOFrameData_V0> frameDataItems = (EOList<EOFrameData_V0>) historicView.readDataFile (currentProject, "frameData.xml", null, eoFactory);
					EOList <EOFrameData_V5> transformedFrameDataItems = transformFrameDataItems(frameDataItems, commitInformationItems, map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, null);
					historicView.writeDataFile(currentProject, "frameData.xml", null, transformedFrameDataItems);

					// Module data is read as containers, each keeping its data type UID through
					// the transform; the file is written back under the same name and the same
					// "cmm" argument.
					@SuppressWarnings("unchecked")
					EOList <EOModuleDataContainer_V0<?>> moduleDataItems = (EOList)historicView.readDataFile (currentProject, "cmm_data.xml", "cmm", eoFactory);
					EOList <EOCockpitProjectDataContainer_V5> transformedModuleDataItems = transformModuleDataItemsInContainers(moduleDataItems, commitInformationItems, map_fileUIDAndVersion_fileInfo);
					historicView.writeDataFile(currentProject, "cmm_data.xml", "cmm", transformedModuleDataItems);

					// Runs after the current module data so that the module log entries resolve
					// their file attributes through the same, already complete file index.
					migrateModuleDataHistory(historicView, currentProject, commitInformationItems, map_fileUIDAndVersion_fileInfo);					

					// Written last because the earlier transforms set original file names and
					// creation dates on the index entries; entries still lacking a creation date
					// are left out.
					EOList <EOFileMetaInformation_V5> fileMetaInformation = getFileMetaInformation(map_fileUIDAndVersion_fileInfo, map_commitUID_commitCount, currentProject.getProjectUID());
					historicView.writeDataFile(currentProject, "metainformation.xml", "files", fileMetaInformation);
				}
			}
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}

	/**
	 * The log helper calls back into the anonymous migrator for each versioned module data item;
	 * each is converted like current module data, using this project's commit list and file index.
	 */
	private void migrateModuleDataHistory(HistoricProjectDumpView_4_ historicView, EOProject_V0 currentProject, EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo) throws MigrationFailedException {

		IDumpLogMigrator_V0_to_V5 dumpLogMigrator = 
				new IDumpLogMigrator_V0_to_V5() {

					// Every container data type is answered with an IsInterested built from its
					// own UID.
					public IIsInterested isInterestedInContainer(String dataTypeUID) {
						return new IsInterested(dataTypeUID);
					}

					public EOModuleData_V5 migrateModuleData(EOVersionedModuleData_V0 item) {
						try {
							return transformModuleDataItem(item, map_fileUIDAndVersion_fileInfo, commitInformationItems);
						} catch (MigrationFailedException e) {
							throw new MigrationFailedRuntimeException(e);
						}
					}

					public void addFurtherModuleData(String dataTypeID,
							EOModuleDataContainerEncoder<EOModuleData_V5, EOCockpitProjectDataContainer_V5> moduleDataEncoder) throws EXEncoderException {
						// Nothing to do here
					}

					public void addFurtherModuleDataContainers(
							DumpLogFileEncoder<EOModuleData_V5, EOCockpitProjectDataContainer_V5> dumpLogFileEncoder) throws EXEncoderException {
						// Nothing to do here
					}
				};
				try {
					LogfileMigrationHelper.migrateModuleLogFile_V0_to_V5(historicView, currentProject, eoFactory, dumpLogMigrator);
				} catch (MigrationFailedRuntimeException e) {
					// Hands the carried failure back via rethrow, so a failing log entry aborts
					// the migration instead of being swallowed here.
					e.rethrow();
				}
	}

	/**
	 * Builds one version-5 container per version-0 container, with the same data type UID and the
	 * container's items converted one by one by transformModuleDataItem.
	 */
	private EOList<EOCockpitProjectDataContainer_V5> transformModuleDataItemsInContainers (EOList <EOModuleDataContainer_V0<?>> items, EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo) throws MigrationFailedException {
		EOList <EOCockpitProjectDataContainer_V5> transformedContainers = new EOList<EOCockpitProjectDataContainer_V5>();

		for (EOModuleDataContainer_V0<?> container : items) {
			EOList <EOModuleData_V5> transformedItems = transformModuleDataItems(container.getModuleDataItems(), commitInformationItems, map_fileUIDAndVersion_fileInfo);
			EOCockpitProjectDataContainer_V5 transformedContainer = new EOCockpitProjectDataContainer_V5(container.getDataTypeUID());
			transformedContainer.setCockpitProjectDataItems(transformedItems);
			transformedContainers.add(transformedContainer);
		}
		return transformedContainers;
	}

	/**
	 * Both kinds of project file share the same version-4 structure here and go through the same
	 * in-place migration.
	 */
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile (projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile (projectFile);
	}

	/**
	 * Rewrites the project file's main data in place: each role's old list is removed and replaced
	 * by a converted list under the same role, and a file meta information list is added.
	 */
	private void migrateProjectFile(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_4_ historicView = (HistoricProjectFileView_4_)projectFile;

		try {
			EOProject_V0 project =  historicView.getProjectMetaData();

			EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems = new EOList<EOCommitCountAndCommitInformation_V4>();
			// One synthetic commit with a fresh UID, the current time, empty user fields and an
			// empty comment stands for all project file content; with a single entry the commit
			// search in the transforms stops at index 0, so every item gets count 1.
			commitInformationItems.add(new EOCommitCountAndCommitInformation_V4(COMMIT_COUNT_PROJECTFILE, new EOCommitInformation_V4(UUIDGenerator.getUniqueID(), new Date (System.currentTimeMillis()), new EOUserInformation_V4("", "", "", "", ""), "")));

			Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo = new HashMap<KeyTuple<String, Integer>, EOFileHistoryItem_V0>();
			// Project files hold no version history, so each file is indexed under its file name
			// with a null version and found through the null-version lookup in getFileInfo.
			createFileIndex (historicView, map_fileUIDAndVersion_fileInfo);

			// Passing no commit map works because the plan history is null as well, so the plan
			// branch that reads commit counts never runs.
			transformFrameDataItems(Collections.singleton(project), commitInformationItems, map_fileUIDAndVersion_fileInfo, null, null); // only the side effects on the project's file attributes and the file index are needed

			EOList <EOPlan_V0> plans = historicView.getDataList("plans");
			EOList <EOFrameData_V5> transformedPlans = transformFrameDataItems(plans, commitInformationItems, map_fileUIDAndVersion_fileInfo, null, null);
			// The old list goes out and the converted one comes in under the same role string the
			// old one was fetched with.
			historicView.getMainData().remove(plans);
			transformedPlans.setRole("plans");
			historicView.getMainData().add(transformedPlans);

			EOList <EOSection_V0> sections = historicView.getDataList("sections");
			EOList <EOFrameData_V5> transformedSections = transformFrameDataItems(sections, commitInformationItems, map_fileUIDAndVersion_fileInfo, null, null);
			historicView.getMainData().remove(sections);
			transformedSections.setRole("sections");
			historicView.getMainData().add(transformedSections);

			EOList <EOUniqueElement_V0> modelElements = historicView.getDataList("unique elements");
			EOList <EOFrameData_V5> transformedModelElements = transformFrameDataItems(modelElements, commitInformationItems, map_fileUIDAndVersion_fileInfo, null, null);
			historicView.getMainData().remove(modelElements);
			transformedModelElements.setRole("unique elements");
			historicView.getMainData().add(transformedModelElements);

			EOList <EOStakeholder_V0> stakeholders = historicView.getDataList("stakeholders");
			EOList <EOFrameData_V5> transformedStakeholders = transformFrameDataItems(stakeholders, commitInformationItems, map_fileUIDAndVersion_fileInfo, null, null);
			historicView.getMainData().remove(stakeholders);
			transformedStakeholders.setRole("stakeholders");
			historicView.getMainData().add(transformedStakeholders);

			EOList <EOStakeholderRole_V0> stakeholderRoles = historicView.getDataList("stakeholder roles");
			EOList <EOFrameData_V5> transformedStakeholderRoles = transformFrameDataItems(stakeholderRoles, commitInformationItems, map_fileUIDAndVersion_fileInfo, null, null);
			historicView.getMainData().remove(stakeholderRoles);
			transformedStakeholderRoles.setRole("stakeholder roles");
			historicView.getMainData().add(transformedStakeholderRoles);

			// Frame data is a list of lists, one per type; each inner list keeps its own role and
			// the outer list is replaced as a whole.
			EOList <EOList<EOFrameData_V0>> frameDataItems = historicView.getDataList("frame_data");
			EOList <EOList<EOFrameData_V5>> transformedFrameDataItems = new EOList<EOList<EOFrameData_V5>>();
			for (EOList<EOFrameData_V0> itemsOfType : frameDataItems) {
				EOList <EOFrameData_V5> transformedItemsOfType = transformFrameDataItems(itemsOfType, commitInformationItems, map_fileUIDAndVersion_fileInfo, null, null);
				transformedItemsOfType.setRole(itemsOfType.getRole());
				transformedFrameDataItems.add(transformedItemsOfType);
			}
			historicView.getMainData().remove(frameDataItems);
			transformedFrameDataItems.setRole("frame_data");
			historicView.getMainData().add(transformedFrameDataItems);

			// Module data has the same two-level shape; its items go through the module data
			// conversion, which also migrates link logs of versioned items.
			EOList <EOList<EOModuleData_V0>> moduleDataItems = historicView.getDataList("module data");
			EOList <EOList<EOModuleData_V5>> transformedModuleDataItems = new EOList<EOList<EOModuleData_V5>>();
			for (EOList<EOModuleData_V0> itemsOfType : moduleDataItems) {
				EOList <EOModuleData_V5> transformedItemsOfType = transformModuleDataItems(itemsOfType, commitInformationItems, map_fileUIDAndVersion_fileInfo);
				transformedItemsOfType.setRole(itemsOfType.getRole());
				transformedModuleDataItems.add(transformedItemsOfType);
			}
			historicView.getMainData().remove(moduleDataItems);
			transformedModuleDataItems.setRole("module data");
			historicView.getMainData().add(transformedModuleDataItems);

			// Without a commit map every meta entry receives COMMIT_COUNT_PROJECTFILE.
			EOList<EOFileMetaInformation_V5> fileMetaInformation = getFileMetaInformation(map_fileUIDAndVersion_fileInfo, null, project.getProjectUID());
			fileMetaInformation.setRole("fileMetaInformation");
			historicView.getMainData().add(fileMetaInformation);

		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			throw new MigrationFailedException ("Can't access project file.", pfaE);
		}
	}

	/**
	 * Converts each version-0 frame data item to version 5, copying identity, type and
	 * modification count and resolving file attributes through the index. A non-null planHistory
	 * switches on plan mode, which also needs a non-null commit map and appends one historic copy
	 * per plan file version. The commit list must not be empty, and the commit search assumes
	 * ascending commit dates.
	 */
	private EOList<EOFrameData_V5> transformFrameDataItems (Collection <? extends EOFrameData_V0> items, EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo, Map<String, Integer> map_commitUID_commitCount, EOList <EOFrameData_V5> planHistory) throws MigrationFailedException {
		EOList <EOFrameData_V5> transformedItems = new EOList<EOFrameData_V5>();
		for (final EOFrameData_V0 item : items) {
			EOFrameData_V5 transformedItem = new EOFrameData_V5(item.getTag());

			transformedItem.setUID(item.getUID());
			transformedItem.setProjectUID(item.getProjectUID());
			transformedItem.setTypeID(item.getTypeID());
			transformedItem.setModCount(item.getModCount());

			long modTime = determineModTime(item);

			int commitIndex = 0;
			// Picks the first commit not older than the item's modification time, or the last
			// commit when all are older. Example: commit dates 100, 200, 300 with counts 1, 2, 3
			// and modTime 150 give index 1 and count 2; modTime 400 stops at index 2 and gives
			// count 3.
			while (commitIndex < (commitInformationItems.size() - 1) && commitInformationItems.get(commitIndex).getCommitInformation().getCommitDate().getTime() < modTime) {
				commitIndex ++;
			}
			transformedItem.setCommitCount(commitInformationItems.get(commitIndex).getCommitCount());

			// One-element arrays act as out-parameters: transformAttributes writes the plan file's
			// old UID, version and original name into them when it meets the plan file attribute.
			final String[] planFileOldID = new String[1];
			final int[] planFileVersion = new int[1];
			final String[] planFileOriginalFileName = new String[1];
			
			// Builds the item's context text only when a file lookup needs it for a log or error
			// message.
			IContextLogInfoStringProvider contextLogInfoStringProvider = new IContextLogInfoStringProvider() {
				
				@Override
				public String getContextLogInfo() {
					return new StringBuilder()
							.append("[ ")
							.append("ProjectUID=").append(item.getProjectUID()).append(", ")
							.append("ItemTypeID=").append(item.getTypeID()).append(", ")
							.append("ItemUID=").append(item.getUID()).append(", ")
							.append("ItemModCount=").append(item.getModCount())
							.append(" ]")
							.toString();
				}
			};
			
			// Besides returning the converted attributes, this swaps file descriptions on the
			// version-0 attributes for new file IDs and updates the matching index entries.
			Collection <EOAttribute_V5> transformedAttributes = transformAttributes (item.getAttributes(), map_fileUIDAndVersion_fileInfo, item.getUID(), modTime, planHistory, planFileOldID, planFileVersion, planFileOriginalFileName, contextLogInfoStringProvider);

			for (EOAttribute_V5 attribute : transformedAttributes) {
				transformedItem.addAttribute(attribute);
			}

			// The old attributes and children are carried over untouched.
			transformedItem.setOldAttributes (item.getOldAttributes());
			transformedItem.setOldChildren (item.getOldChildren());
			transformedItems.add(transformedItem);

			if (planHistory != null) {
				// In plan mode a plan must have had a plan file attribute; otherwise the
				// out-parameter stays null and the migration fails.
				if (planFileOldID[0] != null) {

					// Walks from the current plan file version down to 1, one historic plan per
					// version. Example: a plan file at version 3 yields historic copies for
					// versions 3, 2 and 1, and the current plan takes modification count 3 and the
					// commit count of version 3's commit.
					for (int version = planFileVersion[0]; version >= 1; version--) {
						EOFileHistoryItem_V0 planFileInfo = getFileInfo (map_fileUIDAndVersion_fileInfo, planFileOldID[0], version, contextLogInfoStringProvider);
						String newFileID = planFileInfo.getFileUID();
						String commitUID = planFileInfo.getNewCommitUID();
						// makeCommitItem gave every dump history item a new commit UID, and each
						// such UID is a key of the commit map.
						int commitCount = map_commitUID_commitCount.get(commitUID);

						if (version == planFileVersion[0]) {
							transformedItem.setModCount(version);
							transformedItem.setCommitCount(commitCount);
						}
						// Every historic version takes the original file name of the current plan
						// file description as it stands, with no non-blank check as in
						// transformAttributes.
						planFileInfo.setOriginalFileName (planFileOriginalFileName[0]);

						if (planFileInfo.getCreationDate() == null) {
							planFileInfo.setCreationDate(new Timestamp(modTime));
						}

						// Each historic plan starts as a copy of the converted current plan and
						// then receives the version's file ID, the version's author as last editor
						// and its creation date as last edit date.
						EOFrameData_V5 historicPlan = transformedItem.copy();
						historicPlan.setModCount(version);
						historicPlan.setCommitCount(commitCount);
						historicPlan.setIsHistoricItem(true);

						EOAttribute_V5 planFileAttribute = new EOAttribute_V5();
						planFileAttribute.setAttributeTypeID(new EOAttributeTypeID_V5("frame.plan.planfiledescription", "planfiledescription"));
						planFileAttribute.setValueAsEO(new EOFileID_V5 (newFileID));
						historicPlan.addAttribute(planFileAttribute);

						EOAttribute_V5 modifierAttribute = new EOAttribute_V5();
						modifierAttribute.setAttributeTypeID(new EOAttributeTypeID_V5("framedata.lastEditor", "lastEditor"));
						modifierAttribute.setValueAsEO(new de.welreren.lib.xml.primitiveTypes.EOString(planFileInfo.getAuthor()));
						historicPlan.addAttribute(modifierAttribute);

						EOAttribute_V5 modificationDateAttribute = new EOAttribute_V5();
						modificationDateAttribute.setAttributeTypeID(new EOAttributeTypeID_V5("framedata.lastEditDate", "lastEditDate"));
						// The last edit date is stored as decimal epoch milliseconds in a string,
						// the same form determineModTime parses back.
						modificationDateAttribute.setValueAsEO(new de.welreren.lib.xml.primitiveTypes.EOString(String.valueOf(planFileInfo.getCreationDate().getTime())));
						historicPlan.addAttribute(modificationDateAttribute);

						planHistory.add(historicPlan);
					}
				} else {
					throw new MigrationFailedException ("Plan without plan file attribute: " + item.getUID());
				}
			}
		}
		return transformedItems;
	}

	/**
	 * For each attribute whose value is a version-0 file description, replaces that value on the
	 * source attribute with a version-5 file ID and updates the referenced index entry; every
	 * attribute, changed or not, is then copied into a new version-5 attribute with the same type
	 * UID and readable ID. The three arrays are written only in plan mode, so callers outside it
	 * pass null for them.
	 */
	private List<EOAttribute_V5> transformAttributes (Collection <EOAttribute_V0> attributes, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo, String itemUID, long itemModTime, EOList <EOFrameData_V5> planHistory, String[] planFileOldID, int[] planFileVersion, String[] planFileOriginalFileName, IContextLogInfoStringProvider contextLogInfoStringProvider) throws MigrationFailedException {
		List <EOAttribute_V5> transformedAttributes = new ArrayList<EOAttribute_V5>();
		for (EOAttribute_V0 attribute : attributes) {

			if (attribute.getValueAsEO() instanceof EOFileDescription_V0) {
				EOFileDescription_V0 oldFileDescription = (EOFileDescription_V0)attribute.getValueAsEO();

				String newFileID;

				String oldVersionID = oldFileDescription.getFileID().getVersionID();
				int version = -1;
				EOFileHistoryItem_V0 fileInfo;
				// A missing or "_deleted" version means the attribute no longer points to a file:
				// it becomes the NO_FILE ID and no index entry is touched, but in plan mode a plan
				// file attribute like this aborts the migration.
				if (oldVersionID == null || oldVersionID.equals("_deleted")) {
					fileInfo = null;

					if (isPlanFileAttribute(planHistory, attribute)) {
						throw new MigrationFailedException ("Plan without plan file: " + itemUID);
					}

					newFileID = FileID.NO_FILE.getFileUID();
				} else {
					try {
						// Version ids must be decimal numbers; anything else aborts with the item
						// UID in the message.
						version = Integer.parseInt (oldVersionID);
					} catch (NumberFormatException nfE) {
						throw new MigrationFailedException ("Invalid file version id: " + oldVersionID + " in item " + itemUID, nfE);
					}

					// Looks up by the old file UID, which is the key the index was built with
					// before its entries were renamed. Example: file id X with version id "3"
					// tries (X, 3), then (X, null), then the nearest stored version of X.
					fileInfo = getFileInfo (map_fileUIDAndVersion_fileInfo, oldFileDescription.getFileID().getFileID(), version, contextLogInfoStringProvider);

					newFileID = fileInfo.getFileUID();
				}

				EOFileID_V5 newFileIDAsEO = new EOFileID_V5(newFileID);
				attribute.setValueAsEO(newFileIDAsEO);

				String originalFileName = oldFileDescription.getOriginalFilename();
				if (fileInfo != null) {
					// Only a non-blank name is stored; a later non-blank name replaces an earlier
					// one.
					if (originalFileName != null && originalFileName.trim().length() > 0) {
						fileInfo.setOriginalFileName (originalFileName);
					}

					// The first referencing item's modification time becomes the file's creation
					// date; later references keep it.
					if (fileInfo.getCreationDate() == null) {
						fileInfo.setCreationDate(new Timestamp(itemModTime));
					}
				}

				// Records the plan file reference for the caller; version stays -1 only on the
				// NO_FILE path, which has already thrown in plan mode.
				if (isPlanFileAttribute(planHistory, attribute)) {
					planFileOldID[0] = oldFileDescription.getFileID().getFileID();
					planFileVersion[0] = version;
					planFileOriginalFileName[0] = originalFileName;
				}
			}

			EOAttribute_V5 transformedAttribute = new EOAttribute_V5();
			transformedAttribute.setAttributeTypeID(new EOAttributeTypeID_V5(attribute.getAttributeTypeUID().getUID(), attribute.getAttributeTypeUID().getHumanreadableID()));
			transformedAttribute.setValueAsEO(attribute.getValueAsEO());
			transformedAttributes.add(transformedAttribute);
		}
		return transformedAttributes;
	}

	/**
	 * Returns the first nonzero number parsed from a lastEditDate attribute and also stores it as
	 * the item's modification time. Zero or unparsable values are skipped; then the item's own
	 * modification time is used, and failing that the current time together with a warning.
	 */
	private long determineModTime(EOFrameData_V0 item) {
		long modTime = 0;
		
		for (EOAttribute_V0 attribute : item.getAttributes()) {
			if (attribute.getAttributeTypeUID().getUID().equals("framedata.lastEditDate")) {
				try {
					modTime = Long.parseLong(((EOString)attribute.getValueAsEO()).getString());
					if (modTime != 0) {
						item.setModTime (new Timestamp(modTime));
						return modTime;
					}
				} catch (NumberFormatException nfE) {
					// Nothing to do here
				}
			}
		}
		
		Timestamp modTimeStamp = item.getModTime();
		if (modTimeStamp != null) {
			return modTimeStamp.getTime();
		}
		
		LOGGER.warn("Item without modification time: type = " + item.getTypeID() + " / uid = " + item.getUID());
		return System.currentTimeMillis();
	}

	/**
	 * True only in plan mode, recognised by a non-null history list, and only for the plan file
	 * description attribute type.
	 */
	private boolean isPlanFileAttribute(EOList<EOFrameData_V5> planHistory,
			EOAttribute_V0 attribute) {
		if (planHistory != null) {
			if (attribute.getAttributeTypeUID().getUID().equals("frame.plan.planfiledescription")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves an old file UID and version to its index entry in three steps, each tried only when
	 * the previous one found nothing; failing all, the migration aborts with the item's context in
	 * the message.
	 */
	private EOFileHistoryItem_V0 getFileInfo (Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo, String fileID, int version, IContextLogInfoStringProvider contextLogInfoStringProvider) throws MigrationFailedException {
		EOFileHistoryItem_V0 fileInfo;
		fileInfo = map_fileUIDAndVersion_fileInfo.get(KeyTuple.createKeyTuple(fileID, version));
		
		if (fileInfo == null) {
			// Fall back to the entry registered without a version.
			fileInfo = map_fileUIDAndVersion_fileInfo.get(new KeyTuple<String, Integer>(fileID, null));
		}
		
		if (fileInfo == null) {
			// Fall back to the nearest available version of the file.
			fileInfo = getFileInfoPatch (map_fileUIDAndVersion_fileInfo, fileID, version, contextLogInfoStringProvider);
		}
		
		if (fileInfo == null) {
			throw new MigrationFailedException ("File attribute for which the referenced file does not exist" + "ContextInfo="+contextLogInfoStringProvider.getContextLogInfo()+".");
		}
		
		return fileInfo;
	}

	/**
	 * Scans every index entry for the file, remembering its null-version entry and collecting its
	 * numbered versions. After sorting, it takes the first version not below the requested one, or
	 * the highest when all are lower. Example: versions 1, 2, 5 and request 3 give 5; request 7
	 * also gives 5; with no numbered versions patchVersion stays -1 and the null-version entry,
	 * possibly null, is returned.
	 */
	private EOFileHistoryItem_V0 getFileInfoPatch(Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo, String fileID, int version, IContextLogInfoStringProvider contextLogInfoStringProvider) {
		
		EOFileHistoryItem_V0 nullVersionItem = null;
		ArrayList <Integer> availableVersionsWithoutNullVersion = new ArrayList<Integer>();
		for (Map.Entry<KeyTuple<String, Integer>, EOFileHistoryItem_V0> fileUIDAndVersion_fileInfo : map_fileUIDAndVersion_fileInfo.entrySet()) {
			KeyTuple<String, Integer> fileUIDAndVersion = fileUIDAndVersion_fileInfo.getKey();
			
			if (fileID.equals(fileUIDAndVersion.getComponent1())) { 
				Integer availableVersion = fileUIDAndVersion.getComponent2();
				if (availableVersion == null) {
					nullVersionItem =  fileUIDAndVersion_fileInfo.getValue();
				} else {
					availableVersionsWithoutNullVersion.add(availableVersion);
				}
			}
		}
		
		Collections.sort(availableVersionsWithoutNullVersion);
		int patchVersion = -1;
		for (Integer availableVersion : availableVersionsWithoutNullVersion) {
			patchVersion = availableVersion;
			if (patchVersion >= version) {
				break;
			}
		}
		
		EOFileHistoryItem_V0 fileInfo;
		if (patchVersion != -1 ) {
			fileInfo = map_fileUIDAndVersion_fileInfo.get(KeyTuple.createKeyTuple(fileID, patchVersion));
		} else {
			fileInfo = nullVersionItem;
		}

		
		// The substitution is logged as an error even when no substitute is found and getFileInfo
		// is about to fail.
		LOGGER.error(new StringBuilder()
				.append("Replaced File Version ")	.append("\n")
				.append("   ContextInfo=")			.append(contextLogInfoStringProvider.getContextLogInfo())	.append("\n")
				.append("   fileID=")				.append(fileID)												.append("\n")
				.append("   version=")				.append(version)											.append("\n")
				.append("   patchVersion=")			.append(patchVersion)										.append("\n")
				.append("   nullVersion=")			.append(nullVersionItem==null?"notAvailable":"available")	.append("\n")
				.append("   availableVersions=")	.append(availableVersionsWithoutNullVersion.toString())		
				.toString()
		);
		
		return fileInfo;
	}

	/**
	 * Converts a collection of version-0 module data items one by one, keeping their order.
	 */
	private EOList<EOModuleData_V5> transformModuleDataItems (Collection <? extends EOModuleData_V0> items, EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo) throws MigrationFailedException {
		EOList <EOModuleData_V5> transformedItems = new EOList<EOModuleData_V5>();
		for (EOModuleData_V0 item : items) {
			
			EOModuleData_V5 transformedItem = transformModuleDataItem(item, map_fileUIDAndVersion_fileInfo, commitInformationItems);
			transformedItems.add(transformedItem);
		}
		return transformedItems;
	}
	
	/**
	 * Converts one module data item; every result is marked as historic and set to write its link
	 * logs. The commit is chosen as for frame data but from the item's stored modification time;
	 * standard attributes are taken over as they are, and only the custom attributes go through
	 * file resolution, without plan handling.
	 */
	private EOModuleData_V5 transformModuleDataItem(EOModuleData_V0 item, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo, EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems) throws MigrationFailedException {
		EOModuleData_V5 transformedItem = new EOModuleData_V5();

		transformedItem.setUID(item.getUid());
		transformedItem.setProjectUID(item.getProjectUID());
		transformedItem.setTypeID(item.getDataTypeUid());
		transformedItem.setModCount(item.getModCount());
		transformedItem.setIsHistoricItem(true);
		transformedItem.setWriteLinkLogsToOutput(true);

		long modTime = item.getModTime();

		int commitIndex = 0;
		// Same search as for frame data: first commit not older than modTime, else the last; the
		// list must not be empty.
		while (commitIndex < (commitInformationItems.size() - 1) && commitInformationItems.get(commitIndex).getCommitInformation().getCommitDate().getTime() < modTime) {
			commitIndex ++;
		}
		transformedItem.setCommitCount(commitInformationItems.get(commitIndex).getCommitCount());

		transformedItem.setAttributes(item.getAttributes());

		IContextLogInfoStringProvider contextLogInfoStringProvider = new IContextLogInfoStringProvider() {
			
			@Override
			public String getContextLogInfo() {
				return new StringBuilder()
						.append("[ ")
						.append("ProjectUID=").append(item.getProjectUID()).append(", ")
						.append("ModuleDataItemDataTypeUid=").append(item.getDataTypeUid()).append(", ")
						.append("ModuleDataItemUid=").append(item.getUid()).append(", ")
						.append("ModuleDataItemModCount=").append(item.getModCount())
						.append(" ]")
						.toString();
			}
		};
		
		List <EOAttribute_V5> transformedAttributes = transformAttributes (item.getCustomAttributes(), map_fileUIDAndVersion_fileInfo, item.getUid(), modTime, null, null, null, null, contextLogInfoStringProvider);
		transformedItem.setCustomAttributes(transformedAttributes);

		// Only versioned module data carries in and out link logs.
		if (item instanceof EOVersionedModuleData_V0) {
			transformedItem.addInLinkLogs(transformLinkLogs(((EOVersionedModuleData_V0) item).getInLinks()));
			transformedItem.addOutLinkLogs(transformLinkLogs(((EOVersionedModuleData_V0) item).getOutLinks()));
		}
		return transformedItem;
	}

	/**
	 * Copies each link log field by field and passes an empty string between the module data
	 * version and the link type ID.
	 */
	private Collection<EOLinkLog_V5> transformLinkLogs(
			Collection<EOLinkLog_V0> linkLogs) {
		Collection<EOLinkLog_V5> transformedLinkLogs = new ArrayList<EOLinkLog_V5>();
		for (EOLinkLog_V0 linkLog : linkLogs) {
			EOLinkLog_V5 transformedLinkLog = new EOLinkLog_V5(
					linkLog.getProjectUID(),  
					linkLog.getLinkableObjectUID(), 
					linkLog.getLinkableObjectVersion(), 
					linkLog.getModuleDataUID(), 
					linkLog.getModuleDataVersion(), 
					"", 
					linkLog.getLinkTypeID());
			transformedLinkLogs.add(transformedLinkLog);
		}
		return transformedLinkLogs;
	}

	/**
	 * Builds the file index for one dumped project and returns its new commit list. Existing
	 * commits and every file history item are merged into one time-ordered list, consecutive runs
	 * of it are grouped into commits, and the result is numbered from 1 with each commit UID
	 * recorded in map_commitUID_commitCount. As side effects each stored file version is copied
	 * into the files root under a fresh UID, and each file type directory is deleted once its
	 * versions are copied.
	 */
	private EOList<EOCommitCountAndCommitInformation_V4> createFileIndexAndFindAdditionalCommitInformationItems(HistoricProjectDumpView_4_ historicView, EOProject_V0 project, EOList<EOCommitCountAndCommitInformation_V4> commitInformationItems, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo, Map<String, Integer> map_commitUID_commitCount) throws MigrationFailedException, EXDecoderException {
		// Each entry holds either an existing commit in the first component or a file history item
		// in the second, never both.
		List<Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0>> extendedCommitInformationItems = new ArrayList<Tuple<EOCommitCountAndCommitInformation_V4,EOFileHistoryItem_V0>>();
		if (commitInformationItems != null) {
			for (EOCommitCountAndCommitInformation_V4 commitInformationItem : commitInformationItems) {
				extendedCommitInformationItems.add(new Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0>(commitInformationItem, null));
			}
		}
		
		// Lets the grouping step recognise several versions of one file after the history items
		// have been renamed to their new UIDs.
		Map <String, String> map_newFileUID_oldFileUID = new HashMap<String, String>();

		File projectDirectory = historicView.getProjectDirectory(project);
		File filesRootDirectory = new File (projectDirectory, "files");
		// A missing files root yields no file entries and only a warning; each existing commit
		// then stays its own commit and is only renumbered.
		File[] fileTypeDirectories = filesRootDirectory.listFiles();
		if (fileTypeDirectories != null) {
			for (File fileTypeDirectory : fileTypeDirectories) {
				File[] fileDirectories = fileTypeDirectory.listFiles();
				// An entry of the files root that cannot be listed as a directory aborts the
				// migration, as does a plain file among the file directories.
				if (fileDirectories == null) {
					throw new MigrationFailedException ("Files type directory is not a directory.");
				}

				for (File fileDirectory : fileDirectories) {
					if (fileDirectory.isDirectory()) {
						// Each file directory holds its version history in "versions1", decoded
						// with its own basic factory, next to one file per version named by the
						// version number.
						EOList<EOFileHistoryItem_V0> historyItems = (EOList<EOFileHistoryItem_V0>) historicView.readDataFile(fileDirectory, "versions1", new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault()}));
						for (EOFileHistoryItem_V0 historyItem : historyItems) {
							String oldFileUID = historyItem.getFileUID();
							String newFileUID = UUIDGenerator.getUniqueID();
							map_newFileUID_oldFileUID.put(newFileUID, oldFileUID);
							
							// The key takes the old UID and is built before the item is renamed,
							// so attributes that still name the old UID find the entry.
							map_fileUIDAndVersion_fileInfo.put (KeyTuple.createKeyTuple(oldFileUID, historyItem.getVersionNumber()), historyItem);
							historyItem.setFileUID(newFileUID);

							// Insert new commit item into list based on creation time of the history file item
							long creationTimeStamp = historyItem.getCreationDate().getTime();
							int currentCommitInformationIndex = 0;
							// Inserts after every entry that is not later than the history item,
							// keeping the list sorted by time and placing ties after the existing
							// entries. Example: entries at 100 and 300 and a history item at 100
							// give index 1, between them.
							while (extendedCommitInformationItems.size() > currentCommitInformationIndex && creationTimeStamp >= determineCreationTimestamp(extendedCommitInformationItems.get(currentCommitInformationIndex))) {
								currentCommitInformationIndex ++;
							}
							extendedCommitInformationItems.add(currentCommitInformationIndex, new Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0>(null, historyItem));

							// The version file lands in the files root under the same new UID now
							// stored on the history item.
							File sourceFile = new File (fileDirectory, Integer.toString(historyItem.getVersionNumber()));
							File destinationFile = new File (filesRootDirectory, newFileUID);
							try {
								DataCopyHelper.copyFile(sourceFile, destinationFile);
							} catch (JvmExternalResourceInteractionException jeriE) {
								throw new MigrationFailedException ("Cannot copy file in archive into files root directory: " + sourceFile.getAbsolutePath(), jeriE);
							}
						}
					} else {					
						throw new MigrationFailedException ("File in archive is a file, not a directory.");
					}
				}

				try {
					// Deleted only after all its versions were copied under their new UIDs.
					FileHelper.deleteExistingFileOrDirectory(fileTypeDirectory);
				} catch (JvmExternalResourceInteractionException jeriE) {
					throw new MigrationFailedException ("Cannot delete file type directory: " + fileTypeDirectory.getName(), jeriE);
				}
			}
		} else {
			LOGGER.warn("No fileTypeDirectories found in: "  + filesRootDirectory);
		}
		
		
		EOList <EOCommitCountAndCommitInformation_V4> newCommitInformationItemList = new EOList<EOCommitCountAndCommitInformation_V4>();
		
		int index = 0;
		while (index < extendedCommitInformationItems.size()) {
			int intervalStartIndex = index;
			
			EOCommitCountAndCommitInformation_V4 containedOriginalCommitItem = null;
			Set<String> containedPlans = new HashSet<String>();
			
			// Grows an interval while each next entry has the start entry's trimmed comment and
			// creator, would not be a second existing commit, and repeats no file already in it.
			// The start entry matches itself, so each pass consumes at least one entry. Example: a
			// commit by A with comment "x", then versions 1 and 2 of one file by A with "x", give
			// two commits: the first holds the commit and version 1, the second version 2.
			while (index < extendedCommitInformationItems.size() && 
					haveEqualCommitComments(extendedCommitInformationItems.get(index), 
							extendedCommitInformationItems.get(intervalStartIndex)) &&
					haveEqualCreators(extendedCommitInformationItems.get(index), 
							extendedCommitInformationItems.get(intervalStartIndex)) &&
					!(extendedCommitInformationItems.get(index).getT2() == null && containedOriginalCommitItem != null) &&
					!(extendedCommitInformationItems.get(index).getT2() != null &&
							containedPlans.contains(
									map_newFileUID_oldFileUID.get (extendedCommitInformationItems.get(index).getT2().getFileUID())))) {
				if (extendedCommitInformationItems.get(index).getT2() == null) {
					containedOriginalCommitItem = extendedCommitInformationItems.get(index).getT1();
				} else {
					// Despite its name, the set holds the old UIDs of all files in the interval,
					// not only plan files.
					containedPlans.add (map_newFileUID_oldFileUID.get (extendedCommitInformationItems.get(index).getT2().getFileUID()));
				}				
				
				index ++;
			}
			
			// The interval is inclusive, from its start to the last entry that passed the test.
			makeCommitItem(intervalStartIndex, index - 1, extendedCommitInformationItems, containedOriginalCommitItem, newCommitInformationItemList);
		}

		// Commit counts are reassigned 1, 2, 3 and so on in list order, which also renumbers the
		// existing commits.
		int commitCount = 1;
		for (EOCommitCountAndCommitInformation_V4 commitInformationItem : newCommitInformationItemList) {
			commitInformationItem.setCommitCount(commitCount);
			map_commitUID_commitCount.put(commitInformationItem.getCommitInformation().getCommitUID(), commitCount);
			commitCount ++;
		}
		return newCommitInformationItemList;
	}

	private boolean haveEqualCommitComments(
			Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0> entryOne,
			Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0> entryTwo) {
		
		
		return (determineCommitComment (entryOne).equals(determineCommitComment(entryTwo)));
	}

	/**
	 * Trimmed comment of the commit or of the history item, whichever the entry holds; null for an
	 * empty tuple.
	 */
	private String determineCommitComment(
			Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0> commitInformationOrFileHistoryItem) {

		if (commitInformationOrFileHistoryItem.getT1() != null) {
			return commitInformationOrFileHistoryItem.getT1().getCommitInformation().getCommitComment().trim();
		}
		
		if (commitInformationOrFileHistoryItem.getT2() != null) {
			return commitInformationOrFileHistoryItem.getT2().getModificationComment().trim();
		}
		
		return null;
	}

	/**
	 * Two commits match on distinguished name, two history items on author; a commit and a history
	 * item match when the author equals the committing user's distinguished name, login ID or real
	 * name, a null real name counting as empty. The result does not depend on argument order.
	 */
	private boolean haveEqualCreators(
			Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0> entryOne,
			Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0> entryTwo) {
	
		if (entryOne.getT1() != null) {
			
			if (entryTwo.getT1() != null) {
				return entryOne.getT1().getCommitInformation().getCommitingUserInformation().getDistinguishedName().equals(entryTwo.getT1().getCommitInformation().getCommitingUserInformation().getDistinguishedName());
			}
			
			if (entryTwo.getT2() != null) {
				if (entryOne.getT1().getCommitInformation().getCommitingUserInformation().getDistinguishedName().equals(entryTwo.getT2().getAuthor()) ||
					entryOne.getT1().getCommitInformation().getCommitingUserInformation().getLoginID().equals(entryTwo.getT2().getAuthor()) ||
					ensureNonNull(entryOne.getT1().getCommitInformation().getCommitingUserInformation().getRealName()).equals(entryTwo.getT2().getAuthor())) {
					return true;
				}
				return false;
			}
			
			return false;
		}
		
		if (entryOne.getT2() != null) {

			if (entryTwo.getT1() != null) {
				if (entryTwo.getT1().getCommitInformation().getCommitingUserInformation().getDistinguishedName().equals(entryOne.getT2().getAuthor()) || 
						entryTwo.getT1().getCommitInformation().getCommitingUserInformation().getLoginID().equals(entryOne.getT2().getAuthor()) ||
						ensureNonNull(entryTwo.getT1().getCommitInformation().getCommitingUserInformation().getRealName()).equals(entryOne.getT2().getAuthor())) {
					return true;
				} 
				
				return false;
			}
			
			if (entryTwo.getT2() != null) {
				return entryOne.getT2().getAuthor().equals(entryTwo.getT2().getAuthor());
			}
			
			return false;
		}
				
		return false;
	}

	private String ensureNonNull (String value) {
		if (value == null) {
			return "";
		}
		return value;
	}
	
	/**
	 * Commit date for a commit entry, creation date for a history entry, 0 for an empty tuple.
	 */
	private long determineCreationTimestamp(
			Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0> commitInformationOrFileHistoryItem) {
		if (commitInformationOrFileHistoryItem.getT1() != null) {
			return commitInformationOrFileHistoryItem.getT1().getCommitInformation().getCommitDate().getTime();
		}
		if (commitInformationOrFileHistoryItem.getT2() != null) {
			return commitInformationOrFileHistoryItem.getT2().getCreationDate().getTime();
		}
		
		return 0;
	}

	/**
	 * Turns one interval into a commit: the existing commit it contains, or else a new one built
	 * from the interval's first entry, which is then a history item. Every history item in the
	 * interval gets that commit's UID, and the commit is appended to the list.
	 */
	private void makeCommitItem(int intervalStartIndex, int intervalEndIndex,
			List<Tuple<EOCommitCountAndCommitInformation_V4, EOFileHistoryItem_V0>> extendedCommitInformationItems,
			EOCommitCountAndCommitInformation_V4 containedOriginalCommitItem, 
			EOList<EOCommitCountAndCommitInformation_V4> newCommitInformationItemList) {
		
		EOCommitCountAndCommitInformation_V4 commitItemForInterval;
		if (containedOriginalCommitItem != null) {
			commitItemForInterval = containedOriginalCommitItem;
		} else {
		
			String newCommitUID = UUIDGenerator.getUniqueID();

			EOFileHistoryItem_V0 historyItem = extendedCommitInformationItems.get(intervalStartIndex).getT2();
			// The caller overwrites the count 1 when it numbers all commits in order.
			commitItemForInterval = new EOCommitCountAndCommitInformation_V4(
					1, 
					new EOCommitInformation_V4 (
							newCommitUID, 
							new Date (historyItem.getCreationDate().getTime()), 
							new EOUserInformation_V4 ("PSC-Server", null, "unknown", "", historyItem.getAuthor()),
							historyItem.getModificationComment()));
		}
		for (int index = intervalStartIndex; index <= intervalEndIndex; index ++) {
			EOFileHistoryItem_V0 fileHistoryItem = extendedCommitInformationItems.get(index).getT2();
			if (fileHistoryItem != null) {
				fileHistoryItem.setNewCommitUID(commitItemForInterval.getCommitInformation().getCommitUID());
			}
		}
		newCommitInformationItemList.add(commitItemForInterval);
	}

	/**
	 * Indexes the files of a project file: each file in a directory reported by
	 * getAllDirectoriesWithFiles is copied into the files root under a fresh UID and entered under
	 * its file name with a null version. Entries start with an empty original name and no creation
	 * date; both are set only when an attribute references the file, and unreferenced files stay
	 * out of the meta information.
	 */
	private void createFileIndex(HistoricProjectFileView_4_ historicView, Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileUIDAndVersion_fileInfo) throws MigrationFailedException {
		try {
			File filesRootDirectory = historicView.getFilesRoot();
			for (File fileTypeDirectory : historicView.getAllDirectoriesWithFiles()) {
				File[] fileTypeFiles = fileTypeDirectory.listFiles();

				if (fileTypeFiles != null) {
					for (File file : fileTypeFiles) {
						String newFileUID = UUIDGenerator.getUniqueID();

						File targetFileInFileRootDirectory = new File (filesRootDirectory, newFileUID);

						EOFileHistoryItem_V0 fileInfo = new EOFileHistoryItem_V0();
						fileInfo.setFileUID(newFileUID);

						// The original file name is filled in later from a referencing file description, if it has one.
						fileInfo.setOriginalFileName("");
						
						// The null version matches the second lookup step in getFileInfo.
						map_fileUIDAndVersion_fileInfo.put (new KeyTuple (file.getName(), null), fileInfo);

						try {
							DataCopyHelper.copyFile(file, targetFileInFileRootDirectory);
						} catch (JvmExternalResourceInteractionException jeriE) {
							throw new MigrationFailedException ("File in archive can not be copied: " + file.getName());
						}
					}
				}
				
				// Deletes the directory only after all its files were copied.
				try {
					FileHelper.deleteExistingFileOrDirectory(fileTypeDirectory);
				} catch (JvmExternalResourceInteractionException jeriE) {
					throw new MigrationFailedException ("Cannot delete file type directory: " + fileTypeDirectory.getName(), jeriE);
				}
			}
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			throw new MigrationFailedException ("Project file could not be accessed.", pfaE);
		}
	}
	
	/**
	 * Emits one meta entry per index entry that has a creation date. The commit count comes from
	 * the commit makeCommitItem assigned to the history item, or is COMMIT_COUNT_PROJECTFILE
	 * without a map. The order follows the hash map's iteration and is unspecified.
	 */
	private static EOList<EOFileMetaInformation_V5> getFileMetaInformation(Map<KeyTuple<String, Integer>, EOFileHistoryItem_V0> map_fileIDANDVersion_fileInfo, Map<String, Integer> map_commitUID_commitCount, String projectUID) {
		EOList<EOFileMetaInformation_V5> fileMetaInformation = new EOList<EOFileMetaInformation_V5>();
		for (Map.Entry<KeyTuple<String, Integer>, EOFileHistoryItem_V0> fileEntry : map_fileIDANDVersion_fileInfo.entrySet()) {
			EOFileHistoryItem_V0 fileInfo = fileEntry.getValue();
			
			if (fileInfo.getCreationDate() == null) {
				LOGGER.warn("File that is not used by any object anymore: UID = " + fileEntry.getKey().getComponent1());
				continue;
			}

			String fileUID = fileInfo.getFileUID();
			String originalFileName = fileInfo.getOriginalFileName();
			long creationDate = fileInfo.getCreationDate().getTime();
			
			
			int commitCount;
			if (map_commitUID_commitCount != null) {
				commitCount = map_commitUID_commitCount.get(fileInfo.getNewCommitUID());
			} else {
				commitCount = COMMIT_COUNT_PROJECTFILE;
			}
			
			EOFileMetaInformation_V5 fileMetaInformationItem = new EOFileMetaInformation_V5(fileUID, projectUID, commitCount, originalFileName, creationDate);				
			fileMetaInformation.add(fileMetaInformationItem);
		}
		return fileMetaInformation;
	}

	/**
	 * Lets file lookups build the item context text only when it is logged or put into an error.
	 */
	private interface IContextLogInfoStringProvider {
		public String getContextLogInfo();
	}
	
}
