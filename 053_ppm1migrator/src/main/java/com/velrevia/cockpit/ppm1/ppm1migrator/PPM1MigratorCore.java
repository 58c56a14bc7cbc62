/*
 * Static helpers that turn PPM1 records into generic EOModuleData_V0 records, each tagged with a
 * datatype UID and holding string attributes. These records are source file infos, project plans,
 * tasks, work items and work item categories. Each conversion takes creation and modification
 * dates and users from the old record where present, and falls back to the caller's defaults.
 * initializeEOModuleDataItem then writes the shared bookkeeping attributes before the
 * type-specific ones are added. Dates are stored as epoch milliseconds and work amounts are
 * converted from minutes to milliseconds. The category helper keeps its state in collections and a
 * map owned by the caller.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOSourceFileInfo_V0;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOPMProject;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOTask;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOWorkItem;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;
import java.util.Map;

public class PPM1MigratorCore {
	/**
	 * Logger for this class
	 */
	private static final ILogger logger = Logger.getLogger(PPM1MigratorCore.class);

	/**
	 * Sixty seconds times 1000 milliseconds, so for example 90 minutes becomes 5400000 ms.
	 */
	private static final long MIN_TO_MS_CONVERSION = 60000L;

	public static EOModuleData_V0 migrateSourceFileInfoRecord(EOSourceFileInfo_V0 oldSourceFileInfo, String projectUID, String defaultCreatorModifier,
			long defaultCreationModificationDate) {
		EOModuleData_V0 newSourceFileInfo = new EOModuleData_V0();

		String datatypeUID = "ppm2.sourceFile";
		long creationDate;
		// Creation prefers the first import date, then the last update, then the default. If only
		// the last update is set, creation and modification both take that value.
		if (oldSourceFileInfo.getFirstImportDate() != null) {
			creationDate = oldSourceFileInfo.getFirstImportDate().getTime();
		} else if (oldSourceFileInfo.getLastUpdate() != null) {
			creationDate = oldSourceFileInfo.getLastUpdate().getTime();
		} else {
			creationDate = defaultCreationModificationDate;
		}
		String creator;
		// The creator prefers the initial importer. The modifier below checks the same two fields
		// in the reverse order.
		if (oldSourceFileInfo.getInitialImporter() != null) {
			creator = oldSourceFileInfo.getInitialImporter();
		} else if (oldSourceFileInfo.getLastUpdater() != null) {
			creator = oldSourceFileInfo.getLastUpdater();
		} else {
			creator = defaultCreatorModifier;
		}

		long modificationDate;
		if (oldSourceFileInfo.getLastUpdate() != null) {
			modificationDate = oldSourceFileInfo.getLastUpdate().getTime();
		} else if (oldSourceFileInfo.getFirstImportDate() != null) {
			modificationDate = oldSourceFileInfo.getFirstImportDate().getTime();
		} else {
			modificationDate = defaultCreationModificationDate;
		}
		String modifier;
		if (oldSourceFileInfo.getLastUpdater() != null) {
			modifier = oldSourceFileInfo.getLastUpdater();
		} else if (oldSourceFileInfo.getInitialImporter() != null) {
			modifier = oldSourceFileInfo.getInitialImporter();
		} else {
			modifier = defaultCreatorModifier;
		}

		initializeEOModuleDataItem(newSourceFileInfo, oldSourceFileInfo.getUID(), projectUID, datatypeUID, creationDate, creator, modificationDate, modifier);

		// Both the path and the file name must be present, but only the full path is stored.
		// Otherwise an empty path is stored and a warning with a stack trace is logged.
		if (oldSourceFileInfo.getFullPath() != null && oldSourceFileInfo.getFileName() != null) {
			newSourceFileInfo.addAttribute("sfFile", oldSourceFileInfo.getFullPath());
		} else {
			newSourceFileInfo.addAttribute("sfFile", "");
			logger.warn(" Filename of Source File Info should be valid. ", new Exception());
		}
		// Optional values that are absent produce no attribute at all rather than an empty one.
		if (oldSourceFileInfo.getFirstImportDate() != null) {
			newSourceFileInfo.addAttribute("sfFirstImportDate", oldSourceFileInfo.getFirstImportDate().getTime() + "");
		}
		if (oldSourceFileInfo.getInitialImporter() != null) {
			newSourceFileInfo.addAttribute("sfInitialImporter", oldSourceFileInfo.getInitialImporter());
		}
		if (oldSourceFileInfo.getLastUpdate() != null) {
			newSourceFileInfo.addAttribute("sfLastUpdateDate", oldSourceFileInfo.getLastUpdate().getTime() + "");
		}
		if (oldSourceFileInfo.getLastUpdater() != null) {
			newSourceFileInfo.addAttribute("sfLastUpdater", oldSourceFileInfo.getLastUpdater());
		}

		return newSourceFileInfo;
	}

	public static EOModuleData_V0 migrateProjectPlanRecord(EOPMProject oldProjectPlan, String projectUID, String defaultCreatorModifier, long defaultCreationModificationDate) {
		EOModuleData_V0 newPlan = new EOModuleData_V0();

		String datatypeUID = "ppm2.projectplan";
		long creationDate;
		// A plan has only one timestamp and one user, so both serve for creation and for
		// modification.
		if (oldProjectPlan.getModTime() != null) {
			creationDate = oldProjectPlan.getModTime().getTime();
		} else {
			creationDate = defaultCreationModificationDate;
		}
		String creator;
		if (oldProjectPlan.getModifier() != null) {
			creator = oldProjectPlan.getModifier();
		} else {
			creator = defaultCreatorModifier;
		}
		long modificationDate;
		if (oldProjectPlan.getModTime() != null) {
			modificationDate = oldProjectPlan.getModTime().getTime();
		} else {
			modificationDate = defaultCreationModificationDate;
		}
		String modifier;
		if (oldProjectPlan.getModifier() != null) {
			modifier = oldProjectPlan.getModifier();
		} else {
			modifier = defaultCreatorModifier;
		}

		initializeEOModuleDataItem(newPlan, oldProjectPlan.getUID(), projectUID, datatypeUID, creationDate, creator, modificationDate, modifier);

		if (oldProjectPlan.getDescription() != null) {
			newPlan.addAttribute("ppm.projectplan.description", oldProjectPlan.getDescription());
		}
		if (oldProjectPlan.getExternalUID() != null) {
			newPlan.addAttribute("ppm.projectplan.externalUID", oldProjectPlan.getExternalUID());
		}
		if (oldProjectPlan.getFinish() != null) {
			newPlan.addAttribute("ppm.projectplan.finish", oldProjectPlan.getFinish().getTime() + "");
		}
		// Always written, with no null check, unlike the optional attributes around it.
		newPlan.addAttribute("ppm.projectplan.hoursPerDay", oldProjectPlan.getHoursPerDay() + "");
		if (oldProjectPlan.getName() != null) {
			newPlan.addAttribute("ppm.projectplan.name", oldProjectPlan.getName());
		} else {
			// Falls back to the record's UID, which initializeEOModuleDataItem has already set
			// from the old plan's UID.
			newPlan.addAttribute("ppm.projectplan.name", newPlan.getUid());
			logger.warn(" A project plan should have a valid name (not null). ");
		}
		// PPM1 work times are in minutes; the migrated value is in milliseconds.
		newPlan.addAttribute("ppm.projectplan.originalWork", Long.toString(oldProjectPlan.getOriginalWork() * MIN_TO_MS_CONVERSION));
		if (oldProjectPlan.getStart() != null) {
			newPlan.addAttribute("ppm.projectplan.start", oldProjectPlan.getStart().getTime() + "");
		}

		return newPlan;
	}

	/**
	 * <p>
	 * Description: During the migration each EOTask will be convert to a EOModuleData_V0 of type ppm2.task.
	 * </p>
	 */
	public static EOModuleData_V0 migrateTaskRecord(EOTask oldTask, String projectUID, String defaultCreatorModifier, long defaultCreationModificationDate) {
		// Task work is rounded to whole minutes before scaling, so 2.4 minutes becomes 2 × 60000 =
		// 120000 ms.
		EOModuleData_V0 newTask = new EOModuleData_V0();

		String datatypeUID = "ppm2.task";
		// No dates or users are read from the old task; every bookkeeping value is the caller's
		// default.
		long creationDate = defaultCreationModificationDate;
		String creator = defaultCreatorModifier;
		long modificationDate = defaultCreationModificationDate;
		String modifier = defaultCreatorModifier;

		initializeEOModuleDataItem(newTask, oldTask.getUID(), projectUID, datatypeUID, creationDate, creator, modificationDate, modifier);

		if (oldTask.getExternalTaskUid() != null) {
			newTask.addAttribute("ppm.task.externalUID", oldTask.getExternalTaskUid());
		}
		if (oldTask.getFinish() != null) {
			newTask.addAttribute("ppm.task.finish", oldTask.getFinish().getTime() + "");
		}
		if (oldTask.getExternalTaskId() != null) {
			newTask.addAttribute("ppm.task.ID", oldTask.getExternalTaskId());
		}

		// Both flags are always written as strings, whatever their value.
		newTask.addAttribute("ppm.task.isCritical", oldTask.getIsCritical() + "");
		newTask.addAttribute("ppm.task.isMilestone", oldTask.getIsMilestone() + "");
		if (oldTask.getName() != null) {
			newTask.addAttribute("ppm.task.name", oldTask.getName());
		} else {
			newTask.addAttribute("ppm.task.name", newTask.getUid());
			logger.warn(" A task should have a valid name (not null). ");
		}
		// A priority of -1 is treated as unset, and the attribute is left out.
		if (oldTask.getPriority() != -1) {
			newTask.addAttribute("ppm.task.priority", oldTask.getPriority() + "");
		}
		if (oldTask.getResourceNames() != null) {
			newTask.addAttribute("ppm.task.resourceNames", oldTask.getResourceNames());
		}
		if (oldTask.getStart() != null) {
			newTask.addAttribute("ppm.task.start", oldTask.getStart().getTime() + "");
		}
		// PPM1 work times are in minutes; the migrated value is in milliseconds.
		newTask.addAttribute("ppm.task.importedWork", Long.toString(Math.round(oldTask.getOriginalWork()) * MIN_TO_MS_CONVERSION));

		return newTask;
	}

	/**
	 * Returns null when the work item's category is null or blank. Otherwise it returns the record
	 * already mapped to that exact, untrimmed name, or creates one. The caller must pass the same
	 * map and collections for every work item of a project to get one record per name. Because
	 * keys are not trimmed, "Bugs" and "Bugs " produce two records.
	 */
	public static EOModuleData_V0 updateCategoryListAndReturnCategoryEO(Collection newWICategories, Collection newWICategoryLogs, Map categoryNameMap, EOWorkItem oldWorkItem,
			String projectUID, String defaultCreatorModifier, long defaultCreationModificationDate) {
		String categoryName = oldWorkItem.getCategory();
		EOModuleData_V0 categoryRecord = null;
		if (categoryName != null && !categoryName.trim().equals("")) {
			// category is not empty
			categoryRecord = (EOModuleData_V0) categoryNameMap.get(categoryName);
			if (categoryRecord == null) {
				categoryRecord = new EOModuleData_V0();
				// A freshly generated ID, so category UIDs differ between migration runs.
				String uid = UUIDGenerator.getUniqueID();

				String datatypeUID = "ppm2.workitemcategory";
				long creationDate = defaultCreationModificationDate;
				String creator = defaultCreatorModifier;
				long modificationDate = defaultCreationModificationDate;
				String modifier = defaultCreatorModifier;

				initializeEOModuleDataItem(categoryRecord, uid, projectUID, datatypeUID, creationDate, creator, modificationDate, modifier);

				categoryRecord.addAttribute("category", categoryName);

				// A new category goes into all three caller collections at once, keeping the map
				// and the lists in step.
				newWICategories.add(categoryRecord);
				categoryNameMap.put(categoryName, categoryRecord);
				// The log entry is built only after the category attribute has been added.
				newWICategoryLogs.add(new EOVersionedModuleData_V0(categoryRecord));
			}
		} // category is empty, ignore
		return categoryRecord;
	}

	public static EOModuleData_V0 migrateWorkItemRecord(EOWorkItem oldWorkItem, String projectUID, String defaultCreatorModifier, long defaultCreationModificationDate, Map stakeholderMap) {
		EOModuleData_V0 newWorkItem = new EOModuleData_V0();
		String datatypeUID = "ppm2.workitem";

		long creationDate;
		if (oldWorkItem.getDateCreation() != null) {
			creationDate = oldWorkItem.getDateCreation().getTime();
		} else if (oldWorkItem.getDateModification() != null) {
			creationDate = oldWorkItem.getDateModification().getTime();
		} else {
			creationDate = defaultCreationModificationDate;
		}
		// The old work item supplies no users, so both creator and modifier are always the
		// default.
		String creator = defaultCreatorModifier;

		long modificationDate;
		if (oldWorkItem.getDateModification() != null) {
			modificationDate = oldWorkItem.getDateModification().getTime();
		} else if (oldWorkItem.getDateCreation() != null) {
			modificationDate = oldWorkItem.getDateCreation().getTime();
		} else {
			modificationDate = defaultCreationModificationDate;
		}
		String modifier = defaultCreatorModifier;

		initializeEOModuleDataItem(newWorkItem, oldWorkItem.getUID(), projectUID, datatypeUID, creationDate, creator, modificationDate, modifier);

		if (oldWorkItem.getDescription() != null) {
			newWorkItem.addAttribute("workItem_description", oldWorkItem.getDescription());
		}

		if (oldWorkItem.getName() != null) {
			newWorkItem.addAttribute("workItem_name", oldWorkItem.getName());
		} else {
			// Falls back to the old work item's UID as its name.
			newWorkItem.addAttribute("workItem_name", oldWorkItem.getUID());
			logger.warn(" A work item should have a valid name (not null). ");
		}

		if (oldWorkItem.getResourceNames() != null) {
			String oldResource = oldWorkItem.getResourceNames();
			// The whole resource string is looked up as a single key; it is kept only when it is
			// not a stakeholder map key.
			if (!stakeholderMap.containsKey(oldResource)) {
				newWorkItem.addAttribute("workItem_resources", oldResource);
			}
		}

		// PPM1 work times are in minutes; the migrated values are in milliseconds.
		newWorkItem.addAttribute("workItem_workDone", (oldWorkItem.getWorkDone() * MIN_TO_MS_CONVERSION) + "");
		newWorkItem.addAttribute("workItem_workEstimated", (oldWorkItem.getWorkEstimated() * MIN_TO_MS_CONVERSION) + "");
		newWorkItem.addAttribute("workItem_workRemaining", (oldWorkItem.getWorkRemaining() * MIN_TO_MS_CONVERSION) + "");

		return newWorkItem;
	}

	private static void initializeEOModuleDataItem(EOModuleData_V0 newEOModuleDataItem, String uid, String projectUID, String datatypeUID, long creationDate, String creator,
			long modificationDate, String modifier) {
		// Sets the shared bookkeeping. The modification count of 1 and the modification date are
		// each stored both as an attribute and in a field, while the creation date is stored only
		// as an attribute.
		newEOModuleDataItem.setUid(uid);
		newEOModuleDataItem.setProjectUID(projectUID);
		newEOModuleDataItem.setDatatypeUID(datatypeUID);

		// creation date
		newEOModuleDataItem.addAttribute("abstractmoduledata_creationDate", Long.toString(creationDate));

		// creator
		newEOModuleDataItem.addAttribute("abstractmoduledata_creator", creator);

		// modification count
		newEOModuleDataItem.addAttribute("abstractmoduledata_modificationCount", Integer.toString(1));
		newEOModuleDataItem.setModCount(1);

		// modification date
		newEOModuleDataItem.addAttribute("abstractmoduledata_modificationDate", Long.toString(modificationDate));
		newEOModuleDataItem.setModTime(modificationDate);

		// modifier
		newEOModuleDataItem.addAttribute("abstractmoduledata_modifier", modifier);
	}
}
