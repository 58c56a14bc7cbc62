/*
 * Migrates one project's old planning data, read from a historic project dump, into generic module
 * records, links and log entries, then adds them to the dump's module data files and deletes the
 * old module directory. The single static entry point copies the old container into a new one,
 * converting only the work items, and then walks source files, project plans, tasks and work items
 * in that order. Each later kind resolves its references through maps, keyed by old UID, that the
 * earlier kinds filled. Record conversion is done by PPM1MigratorCore, while this class creates
 * the links between records, numbers the tasks, and groups the results into typed containers.
 * Broken references are logged as warnings, and only tasks without a known plan are dropped.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLog_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOStakeholder_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOSourceFileInfo_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EODataContainer;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EODataContainerOld;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOPMProject;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOTask;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOWorkItem;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Has no instance state; all work happens in static methods, and every call works on its own local
 * collections.
 */
public class PPM1Migrator_ForDumps {

	private final static ILogger	logger	= Logger.getLogger(PPM1Migrator_ForDumps.class);

	/**
	 * The module ID and data file name locate the old data, and the same module ID names the
	 * directory deleted at the end of a successful run.
	 */
	private final static String		MODULE_ID_PPM1		= "PMM";
	private final static String		DATAFILE_NAME_PPM1	= "pmm.xml";

	/**
	 * Separator between names in a work item's resource string; each token is trimmed before it is
	 * looked up among the stakeholders.
	 */
	private final static String		STAKEHOLDERS_DELIMITER	= ";";

	/**
	 * Throws MigrationFailedException when decoding fails, when the link data cannot be read, when
	 * either write fails, or when the old file holds an unexpected type. If the old data file
	 * yields null, the method returns without changing anything.
	 */
	public static void migrateData(final EOProject_V0 freshCockpitProject, final HistoricProjectDumpView_0_ historicCockpitProjectDump) throws MigrationFailedException {
		try {
			final String projectUID = freshCockpitProject.getProjectUID();
			// Every migrated record gets an empty creator/modifier and the same timestamp, taken
			// once here, so all records from one run share one date.
			final String defaultCreatorModifier = "";
			final long defaultCreationModificationDate = System.currentTimeMillis();

			//STEP 1: Read the old format
			final Collection<EOModuleData_V0> newSourcefileInfos = new ArrayList();
			final Collection<EOModuleData_V0> newProjectPlans = new ArrayList();
			final Collection<EOModuleData_V0> newTasks = new ArrayList();
			final Collection<EOModuleData_V0> newWorkItems = new ArrayList();
			final Collection<EOModuleData_V0> newWICategories = new ArrayList();

			// Each log list gets one EOVersionedModuleData_V0 per record in the matching data
			// list. These lists are later written to the log file, not the data file.
			final Collection<EOVersionedModuleData_V0> newSourcefileInfoLogs = new ArrayList();
			final Collection<EOVersionedModuleData_V0> newProjectPlanLogs = new ArrayList();
			final Collection<EOVersionedModuleData_V0> newTasksLogs = new ArrayList();
			final Collection<EOVersionedModuleData_V0> newWorkItemLogs = new ArrayList();
			final Collection<EOVersionedModuleData_V0> newWICategoryLogs = new ArrayList();

			final Collection<EOLink_V0> newLinks = new ArrayList();

			// Maps an old UID to its new record, so later loops can turn old references into new
			// UIDs. If an old UID appears twice, the later record replaces the earlier one in the
			// map, but both stay in the output lists.
			final Map<String, EOModuleData_V0> sourcefileMap = new HashMap();
			final Map<String, EOModuleData_V0> projectPlanMap = new HashMap();
			final Map<String, EOModuleData_V0> taskMap = new HashMap();
			final Map<String, EOModuleData_V0> workItemMap = new HashMap();

			// Passed with the category lists to every call of
			// updateCategoryListAndReturnCategoryEO, so its state persists from one work item to
			// the next.
			final Map<String, EOModuleData_V0> categoryNameMap = new HashMap();

			// New plan UID mapped to the last task ID handed out for that plan.
			final Map<String, Integer> idMap = new HashMap();

			// Decoded with a combined factory of this module's message types, the V0 module types
			// and the basic types.
			final EncodableObjectBase dataContainerOldFormat = historicCockpitProjectDump.readDataFile(freshCockpitProject, PPM1Migrator_ForDumps.DATAFILE_NAME_PPM1, PPM1Migrator_ForDumps.MODULE_ID_PPM1, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
					MessageDataFactory.getInstance(), V0_EOFactory_ForModules.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }), false);

			// Any other non-null type fails the migration in the else branch below.
			if (dataContainerOldFormat instanceof EODataContainerOld) {
				final EODataContainerOld oldContainer = (EODataContainerOld) dataContainerOldFormat;

				//STEP 2: Build the new format while migrating the old format
				final EODataContainer dataContainer = new EODataContainer();
				dataContainer.setProjectUID(oldContainer.getProjectUID());
				// The old arrays are wrapped as lists so the loops below can iterate the new
				// container uniformly.
				dataContainer.setPMProjectList(new EOList(Arrays.asList(oldContainer.getPmProjectsArray())));
				dataContainer.setTaskList(new EOList(Arrays.asList(oldContainer.getTasksArray())));
				dataContainer.setSourceInformationList(new EOList(Arrays.asList(oldContainer.getSourceFileInfoArray())));

				final EOList workItemsFromDisk = oldContainer.getWorkItemList();

				final Converter converter = new Converter();

				// Work items are the only list run through the Converter; plans, tasks and source
				// file infos are copied unchanged.
				final EOList workItemsAfterMigration = converter.convertFromEnvelopes(workItemsFromDisk);

				dataContainer.setWorkItemList(workItemsAfterMigration);

				// Source files must be migrated first, because project plans look up their new
				// records in sourcefileMap.
				final List oldSourceFileInfos = dataContainer.getSourceInformationList();
				for (final Iterator sourceFileInfoIterator = oldSourceFileInfos.iterator(); sourceFileInfoIterator.hasNext();) {
					final EOSourceFileInfo_V0 oldSourceFileInfo = (EOSourceFileInfo_V0) sourceFileInfoIterator.next();
					final EOModuleData_V0 newSourceFileInfo = PPM1MigratorCore.migrateSourceFileInfoRecord(oldSourceFileInfo, projectUID, defaultCreatorModifier, defaultCreationModificationDate);
					newSourcefileInfos.add(newSourceFileInfo);
					sourcefileMap.put(oldSourceFileInfo.getUID(), newSourceFileInfo);
					newSourcefileInfoLogs.add(new EOVersionedModuleData_V0(newSourceFileInfo));
				}

				final List oldProjectPlans = dataContainer.getPMProjectList();
				for (final Iterator projectPlanIterator = oldProjectPlans.iterator(); projectPlanIterator.hasNext();) {
					final EOPMProject oldProjectPlan = (EOPMProject) projectPlanIterator.next();
					final EOModuleData_V0 newProjectPlan = PPM1MigratorCore.migrateProjectPlanRecord(oldProjectPlan, projectUID, defaultCreatorModifier, defaultCreationModificationDate);
					newProjectPlans.add(newProjectPlan);
					projectPlanMap.put(oldProjectPlan.getUID(), newProjectPlan);

					final String oldSourcefileUID = oldProjectPlan.getSourceUID();
					// A plan with no source UID gets no link and no warning. A plan with an
					// unknown source UID is still migrated, just without the link.
					if (oldSourcefileUID != null) {
						final EOModuleData_V0 newTargetSourcefile = sourcefileMap.get(oldSourcefileUID);
						if (newTargetSourcefile != null) {
							// Every link here passes the referenced record's UID before the
							// referring record's UID, followed by the module name and the link
							// type.
							newLinks.add(new EOLink_V0(projectUID, newTargetSourcefile.getUid(), newProjectPlan.getUid(), "com.velrevia.cockpit.projectplanningmodule2", "ProjectSourceFile"));
						} else {
							logger.warn(""
									+ "Inconsistent project planning data: The project plan with the name \""
									+ (oldProjectPlan.getName() == null ? "" : oldProjectPlan.getName())
									+ "\" referred to a non existing source file");
						}
					}

					newProjectPlanLogs.add(new EOVersionedModuleData_V0(newProjectPlan));
				}

				final List oldTasks = dataContainer.getTaskList();
				for (final Iterator taskIterator = oldTasks.iterator(); taskIterator.hasNext();) {
					final EOTask oldTask = (EOTask) taskIterator.next();
					final String pmProjectUid = oldTask.getPMProjectUid();
					// Tasks whose plan UID is null or unknown are dropped: they get no record, no
					// log, no ID and no links.
					if (pmProjectUid != null && projectPlanMap.get(pmProjectUid) != null) {
						final EOModuleData_V0 newTask = PPM1MigratorCore.migrateTaskRecord(oldTask, projectUID, defaultCreatorModifier, defaultCreationModificationDate);
						newTasks.add(newTask);
						taskMap.put(oldTask.getUID(), newTask);
						newTasksLogs.add(new EOVersionedModuleData_V0(newTask));
					} else {
						logger.warn(""
								+ "Inconsistent project planning data: The task with the name \""
								+ (oldTask.getName() == null ? "" : oldTask.getName())
								+ "\" referred to a non existing project plan. - did not import this task ");
					}
				}

				// A second pass is needed because a parent task may come after its child in the
				// list. The parent link can only be resolved once taskMap holds every task.
				for (final Iterator taskLinkIterator = oldTasks.iterator(); taskLinkIterator.hasNext();) {
					final EOTask oldTask = (EOTask) taskLinkIterator.next();
					final String pmProjectUid = oldTask.getPMProjectUid();
					// This is the same test as in the first pass, so taskMap holds a record for
					// each task that gets past it.
					if (pmProjectUid != null && projectPlanMap.get(pmProjectUid) != null) {
						final EOModuleData_V0 newTask = taskMap.get(oldTask.getUID());
						final String newPlanUID = projectPlanMap.get(pmProjectUid).getUid();

						// task IDs are numbered consecutively per project plan
						Integer id = idMap.get(newPlanUID);
						if (id == null) {
							// The first task of a plan thus gets ID 1. IDs follow list order
							// within each plan, so with tasks t1(A), t3(B), t2(A), t1 gets 1, t3
							// gets 1 and t2 gets 2.
							id = new Integer(0);
						}
						final int newID = id.intValue() + 1;
						newTask.addAttribute("ppm.task.ID", Integer.toString(newID));
						idMap.put(newPlanUID, new Integer(newID));

						final String oldParentTaskUID = oldTask.getParentUid();
						// A parent that is missing or was dropped turns the task into a root of
						// its own plan. The warning is logged only when a parent UID was actually
						// set.
						if (oldParentTaskUID != null && taskMap.get(oldParentTaskUID) != null) {
							newLinks.add(new EOLink_V0(projectUID, taskMap.get(oldParentTaskUID).getUid(), newTask.getUid(), "com.velrevia.cockpit.projectplanningmodule2", "TaskTask"));
						} else {
							newLinks.add(new EOLink_V0(projectUID, projectPlanMap.get(oldTask.getPMProjectUid()).getUid(), newTask.getUid(), "com.velrevia.cockpit.projectplanningmodule2", "TaskProjectPlan"));

							if (oldParentTaskUID != null) {
								logger.warn(""
										+ "Inconsistent project planning data: The task with the name \""
										+ (oldTask.getName() == null ? "" : oldTask.getName())
										+ "\" referred to a non existing parent task."
										+ " - converted task to a \"root\" task of the same project plan");
							}
						}
					}
				}

				// The stakeholder lookup is built once, before the work item loop, and is used
				// both by the core conversion and by the person-in-charge search below.
				final Map stakeholderMap = extractStakeholderNames(historicCockpitProjectDump.readStakeholders(freshCockpitProject));

				final List oldWorkItems = dataContainer.getWorkItemList();
				for (final Iterator workItemIterator = oldWorkItems.iterator(); workItemIterator.hasNext();) {
					final EOWorkItem oldWorkItem = (EOWorkItem) workItemIterator.next();
					final EOModuleData_V0 newWorkItem = PPM1MigratorCore.migrateWorkItemRecord(oldWorkItem, projectUID, defaultCreatorModifier, defaultCreationModificationDate, stakeholderMap);

					newWorkItems.add(newWorkItem);
					workItemMap.put(oldWorkItem.getUID(), newWorkItem);

					// May return null, in which case the work item gets neither a category link
					// nor a link log entry.
					final EOModuleData_V0 workItemCategory = PPM1MigratorCore.updateCategoryListAndReturnCategoryEO(newWICategories, newWICategoryLogs, categoryNameMap, oldWorkItem, projectUID, defaultCreatorModifier, defaultCreationModificationDate);

					final String targetUEUid = oldWorkItem.getUniqueElementUID();
					// The unique element UID is linked as it is, without checking that such an
					// element exists.
					if (targetUEUid != null) {
						newLinks.add(new EOLink_V0(projectUID, targetUEUid, newWorkItem.getUid(), "com.velrevia.cockpit.projectplanningmodule2", "WorkItemUniqueElement"));
					}

					final String linkedTaskUID = oldWorkItem.getTaskUID();
					// A work item with an unknown task keeps its record but gets no task link;
					// only a warning is logged.
					if (linkedTaskUID != null) {
						final EOModuleData_V0 newTargetTask = taskMap.get(linkedTaskUID);
						if (newTargetTask != null) {
							newLinks.add(new EOLink_V0(projectUID, newTargetTask.getUid(), newWorkItem.getUid(), "com.velrevia.cockpit.projectplanningmodule2", "WorkItemTask"));
						} else {
							logger.warn(""
									+ "Inconsistent project planning data: The work item with the name \""
									+ (oldWorkItem.getName() == null ? "" : oldWorkItem.getName())
									+ "\" refferred to a non existing task. "
									);
						}
					}

					EOLinkLog_V0 workItemCategoryLinkLog = null;

					if (workItemCategory != null) {
						newLinks.add(new EOLink_V0(projectUID, workItemCategory.getUid(), newWorkItem.getUid(), "com.velrevia.cockpit.projectplanningmodule2", "WorkItemCategory"));
						// Only the category link also gets a link log, which carries the mod
						// counts of both records and is attached to the work item's log entry
						// below.
						workItemCategoryLinkLog = new EOLinkLog_V0(projectUID, workItemCategory.getUid(), workItemCategory.getModCount(), newWorkItem.getUid(), newWorkItem.getModCount(), "com.velrevia.cockpit.projectplanningmodule2", "WorkItemCategory");
					}

					// the first resource name that matches a known stakeholder becomes the person in charge
					final StringTokenizer names = new StringTokenizer(oldWorkItem.getResourceNames(), STAKEHOLDERS_DELIMITER);
					EOStakeholder_V0 stakeholder = null;
					// The loop stops at the first match, and unknown names are skipped silently.
					// For example, "Ann; Bob" with only Bob known yields Bob; if no name matches,
					// no stakeholder link is made.
					while (names.hasMoreTokens() && stakeholder == null) {
						final String name = names.nextToken().trim();
						stakeholder = (EOStakeholder_V0) stakeholderMap.get(name);
					}
					if (stakeholder != null) {
						newLinks.add(new EOLink_V0(projectUID, stakeholder.getUID(), newWorkItem.getUid(), "com.velrevia.cockpit.projectplanningmodule2", "WorkItemStakeholder"));
					}

					final EOVersionedModuleData_V0 newWorkItemLog = new EOVersionedModuleData_V0(newWorkItem);

					if (workItemCategoryLinkLog != null) {
						newWorkItemLog.addOutLink(workItemCategoryLinkLog);
					}

					newWorkItemLogs.add(newWorkItemLog);

				}

				//STEP 3: Write out the actual data for the new format
				// The new links join the project's links, which the view writes back when it is
				// closed, as the project file migration adds them to the file's links.
				final EOLinkDataContainer_V0 linkData = historicCockpitProjectDump.readLinks(freshCockpitProject);
				// Fails before any data file is written, so the dump stays untouched when links
				// cannot be read.
				if (linkData == null) {
					throw new MigrationFailedException("Can't read link data.");
				}
				linkData.getLinks().addAll(newLinks);

				// The existing module data list is read and the new containers are appended to it,
				// so containers of other modules already in the file are kept.
				EOList<EOModuleDataContainer_V0> moduleData = (EOList<EOModuleDataContainer_V0>) historicCockpitProjectDump
				.readDataFile(
						freshCockpitProject,
						"cmm_data.xml",
						"cmm",
						new MultiplexEncodableObjectFactory(
								new IEncodableObjectFactory[] {
										V0_EOFactory_ForModules.getDefault(),
										V0_EOFactory.getDefault(),
										MessageDataFactoryForBasicEOs.getDefault(),
										MessageDataFactoryForUnknownEOs.getDefault()
								}
								)
								);


				// Each container is tagged with a data type UID. The log file below uses the same
				// five UIDs, so data and log containers pair up by type.
				final EOModuleDataContainer_V0 sourceFileContainer = new EOModuleDataContainer_V0();
				sourceFileContainer.setDataTypeUID("ppm2.sourceFile");
				sourceFileContainer.setModuleDataItems(new EOList(newSourcefileInfos));
				moduleData.add(sourceFileContainer);

				final EOModuleDataContainer_V0 projectPlanContainer = new EOModuleDataContainer_V0();
				projectPlanContainer.setDataTypeUID("ppm2.projectplan");
				projectPlanContainer.setModuleDataItems(new EOList(newProjectPlans));
				moduleData.add(projectPlanContainer);

				final EOModuleDataContainer_V0 taskContainer = new EOModuleDataContainer_V0();
				taskContainer.setDataTypeUID("ppm2.task");
				taskContainer.setModuleDataItems(new EOList(newTasks));
				moduleData.add(taskContainer);

				final EOModuleDataContainer_V0 workItemContainer = new EOModuleDataContainer_V0();
				workItemContainer.setDataTypeUID("ppm2.workitem");
				workItemContainer.setModuleDataItems(new EOList(newWorkItems));
				moduleData.add(workItemContainer);

				final EOModuleDataContainer_V0 workItemCategoryContainer = new EOModuleDataContainer_V0();
				workItemCategoryContainer.setDataTypeUID("ppm2.workitemcategory");
				workItemCategoryContainer.setModuleDataItems(new EOList(newWICategories));
				moduleData.add(workItemCategoryContainer);

				// A failed write aborts before the log file is touched and before the old
				// directory is deleted.
				boolean success = historicCockpitProjectDump.writeDataFile(freshCockpitProject, 
						"cmm_data.xml",
						"cmm", moduleData);

				if (!success) {
					throw new MigrationFailedException("Can't write back migrated ppm data.");
				}

				// Same read-append-write pattern as for the data file, this time filled with the
				// versioned log lists.
				EOList<EOModuleDataContainer_V0> moduleDataLogs = 
					(EOList<EOModuleDataContainer_V0>) historicCockpitProjectDump
						.readDataFile(freshCockpitProject, 
								"cmm_data_log.xml",
								"cmm",
								new MultiplexEncodableObjectFactory(
										new IEncodableObjectFactory[] {
												V0_EOFactory_ForModules.getDefault(),
												V0_EOFactory.getDefault(),
												MessageDataFactoryForBasicEOs.getDefault(),
												MessageDataFactoryForUnknownEOs.getDefault()
										}
										)
										);


				final EOModuleDataContainer_V0 sourceFileLogContainer = new EOModuleDataContainer_V0();
				sourceFileLogContainer.setDataTypeUID("ppm2.sourceFile");
				sourceFileLogContainer.setModuleDataItems(new EOList(newSourcefileInfoLogs));
				moduleDataLogs.add(sourceFileLogContainer);

				final EOModuleDataContainer_V0 projectPlanLogContainer = new EOModuleDataContainer_V0();
				projectPlanLogContainer.setDataTypeUID("ppm2.projectplan");
				projectPlanLogContainer.setModuleDataItems(new EOList(newProjectPlanLogs));
				moduleDataLogs.add(projectPlanLogContainer);

				final EOModuleDataContainer_V0 taskLogContainer = new EOModuleDataContainer_V0();
				taskLogContainer.setDataTypeUID("ppm2.task");
				taskLogContainer.setModuleDataItems(new EOList(newTasksLogs));
				moduleDataLogs.add(taskLogContainer);

				final EOModuleDataContainer_V0 workItemLogContainer = new EOModuleDataContainer_V0();
				workItemLogContainer.setDataTypeUID("ppm2.workitem");
				workItemLogContainer.setModuleDataItems(new EOList(newWorkItemLogs));
				moduleDataLogs.add(workItemLogContainer);

				final EOModuleDataContainer_V0 workItemLogCategoryContainer = new EOModuleDataContainer_V0();
				workItemLogCategoryContainer.setDataTypeUID("ppm2.workitemcategory");
				workItemLogCategoryContainer.setModuleDataItems(new EOList(newWICategoryLogs));
				moduleDataLogs.add(workItemLogCategoryContainer);

				// Reaching this point means the data file was written successfully.
				success = historicCockpitProjectDump.writeDataFile(freshCockpitProject, 
						"cmm_data_log.xml",
						"cmm", moduleDataLogs);

				if (!success) {
					throw new MigrationFailedException("Can't write back migrated ppm data logs.");
				}

				//STEP 4: Delete the directory with the old data
				historicCockpitProjectDump.deleteDataDirectory(freshCockpitProject, PPM1Migrator_ForDumps.MODULE_ID_PPM1);
			} else if (dataContainerOldFormat != null) {
				throw new MigrationFailedException("PPM1 data container has unexpected format.");
			}
		} catch (EXDecoderException e) {
			// Only decoder errors are wrapped here; other exceptions pass through unchanged.
			throw new MigrationFailedException(e);
		} 
	}

	/**
	 * Keys are the names exactly as stored, and lookups use trimmed tokens. If two stakeholders
	 * share a name, the later one in the list wins. The map is sized at twice the list length to
	 * limit rehashing.
	 */
	private static Map<String, EOStakeholder_V0> extractStakeholderNames(List<EOStakeholder_V0> stakeholders) {
		Map<String, EOStakeholder_V0> map = new HashMap<String, EOStakeholder_V0>(stakeholders.size() * 2);
		for (EOStakeholder_V0 stakeholder : stakeholders) {
			map.put(stakeholder.getStakeholderName(), stakeholder);
		}
		return map;
	}


}
