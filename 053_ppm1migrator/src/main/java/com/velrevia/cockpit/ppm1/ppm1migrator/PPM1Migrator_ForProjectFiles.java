package com.velrevia.cockpit.ppm1.ppm1migrator;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOStakeholder_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOSourceFileInfo_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOPMProject;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOTask;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOWorkItem;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.shared.message.EOPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This migrator operates on version 0.0 project files
 * and converts project planning data objects from
 * PPM1 format into PPM2 format
 */
public class PPM1Migrator_ForProjectFiles {

    private static final ILogger logger = Logger.getLogger(PPM1Migrator_ForProjectFiles.class);

    public static final String PROJECT_EOLIST_TAG_MODULEDATA = "module data"; //$NON-NLS-1$
    public static final String PROJECT_EOLIST_TAG_LINKS = "links"; //$NON-NLS-1$
    private static final String PPM1_DATA_TAG = "Module.MSProjectModule"; //$NON-NLS-1$
    private static final long MIN_TO_MS_CONVERSION = 60000L;
    private static final String STAKEHOLDERS_DELIMITER = ";"; //$NON-NLS-1$


    /**
     * This method migrates ACT and ACP files that contain PPM1 data.
     */
    public static void migrateData(HistoricProjectFileView_0_ historicViewOnProjectFile) throws MigrationFailedException {

        // get access interface for the project file contents
        try {
            EOProject_V0 projectMetaData = historicViewOnProjectFile.getProjectMetaData();
            EOList<EOList<? extends EncodableObjectBase>> moduleDataListList = historicViewOnProjectFile.getDataList(PROJECT_EOLIST_TAG_MODULEDATA);

            // With no module data list, only the permission step below runs.
            if (moduleDataListList!=null) { // module was installed

                // Stays -1 when no PPM1 list is found. The removal waits until after the loop so
                // the list being iterated is not shrunk mid-loop.
                int ppm1DataListIndex = -1;
                // A copy is iterated, as the migrated PPM2 lists are added to the list itself.
                for (EOList<? extends EncodableObjectBase> moduleDataList : new ArrayList<EOList<? extends EncodableObjectBase>>(moduleDataListList)) {
                    String moduleDataListRole = moduleDataList.getRole();

                    if (moduleDataListRole.equals(PPM1_DATA_TAG)) {

                        // PPM1 data found! => start migration
                        ppm1DataListIndex = moduleDataListList.indexOf(moduleDataList);

                        // The PPM1 list's children are themselves role-tagged EO lists, one per
                        // record type.
                        EOList<EOList<? extends EncodableObjectBase>> ppm1Data = (EOList<EOList<? extends EncodableObjectBase>>) moduleDataList;

                        // collect the ppm1 EO lists by their role
                        Map<String, EOList<? extends EncodableObjectBase>> roleToDataList = new HashMap<String, EOList<? extends EncodableObjectBase>>();
                        for (EOList<? extends EncodableObjectBase> ppm1ItemList : ppm1Data) {
                            // If two child lists share a role, the later one replaces the earlier.
                            roleToDataList.put(ppm1ItemList.getRole(), ppm1ItemList);
                        }

                        // Every migrated record gets the same project UID, an empty
                        // creator/modifier and one timestamp read once here, so all records carry
                        // an identical creation and modification date.
                        String projectUID = projectMetaData.getProjectUID();
                        String defaultCreatorModifier = ""; //$NON-NLS-1$
                        long defaultCreationModificationDate = System.currentTimeMillis();

                        // Sets collapse records that are equal, and their order is not kept in the
                        // PPM2 lists built from them.
                        Set<EOModuleData_V0> newSourcefileInfos = new HashSet<EOModuleData_V0>();
                        Set<EOModuleData_V0> newProjectPlans = new HashSet<EOModuleData_V0>();
                        Set<EOModuleData_V0> newTasks = new HashSet<EOModuleData_V0>();
                        Set<EOModuleData_V0> newWorkItems = new HashSet<EOModuleData_V0>();
                        Set<EOModuleData_V0> newWICategories = new HashSet<EOModuleData_V0>();
                        Collection<EOLink_V0> newLinks = new ArrayList<EOLink_V0>();
                        Set<String> oldUIDs = new HashSet<String>();
                        Map<String, EOModuleData_V0> sourcefileMap = new HashMap<String, EOModuleData_V0>();
                        Map<String, EOModuleData_V0> projectPlanMap = new HashMap<String, EOModuleData_V0>();
                        Map<String, EOModuleData_V0> taskMap = new HashMap<String, EOModuleData_V0>();
                        Map<String, EOModuleData_V0> workItemMap = new HashMap<String, EOModuleData_V0>();
                        Map<String, EOModuleData_V0> categoryNameMap = new HashMap<String, EOModuleData_V0>();

                        // The roles PMM_SOURCEFILEINFOS, PMM_PROJECTPLANS, PMM_TASKS and
                        // PMM_WORKITEMS must all be present. A missing role gives null here and
                        // fails with a NullPointerException when iterated.
                        Collection oldSourceFileInfos = roleToDataList.get("PMM_SOURCEFILEINFOS"); //$NON-NLS-1$
                        // migrate all source file info records
                        for (Iterator sourceFileInfoIterator = oldSourceFileInfos.iterator(); sourceFileInfoIterator.hasNext();) {
                            EOSourceFileInfo_V0 oldSourceFileInfo = (EOSourceFileInfo_V0) sourceFileInfoIterator.next();
                            EOModuleData_V0 newSourceFile = PPM1MigratorCore.migrateSourceFileInfoRecord(oldSourceFileInfo, projectUID, defaultCreatorModifier, defaultCreationModificationDate);
                            newSourcefileInfos.add(newSourceFile);
                            // Keyed by the old UID so that project plans can find their new source
                            // file. This is why source files must be migrated before plans.
                            sourcefileMap.put(oldSourceFileInfo.getUID(), newSourceFile);
                        }

                        // migrate all project plans
                        for (Iterator projectPlanIterator = roleToDataList.get("PMM_PROJECTPLANS").iterator(); projectPlanIterator.hasNext();) { //$NON-NLS-1$
                            // Plans are migrated before tasks because tasks are kept or dropped by
                            // a lookup in projectPlanMap.
                            EOPMProject oldProjectPlan = (EOPMProject) projectPlanIterator.next();
                            EOModuleData_V0 newProjectPlan = PPM1MigratorCore.migrateProjectPlanRecord(oldProjectPlan, projectUID, defaultCreatorModifier, defaultCreationModificationDate);
                            newProjectPlans.add(newProjectPlan);
                            // remember the EO for the task links below
                            projectPlanMap.put(oldProjectPlan.getUID(), newProjectPlan);

                            // set links to the relating source file
                            String oldSourcefileUID = oldProjectPlan.getSourceUID();
                            // check if we have to link this one
                            if(oldSourcefileUID != null) {
                                // get the new sourcefile, maybe it exists
                                EOModuleData_V0 newTargetSourcefile = sourcefileMap.get(oldSourcefileUID);
                                // A plan whose source file is missing is still migrated, only
                                // without the source file link.
                                if(newTargetSourcefile != null) {
                                    // the new project plan has to be linked to
                                    // the new source file instead of the old one.
                                    newLinks.add(
                                        new EOLink_V0(
                                            projectUID,
                                            newTargetSourcefile.getUid(),
                                            newProjectPlan.getUid(),
                                            "com.velrevia.cockpit.projectplanningmodule2", //$NON-NLS-1$
                                            "ProjectSourceFile")); //$NON-NLS-1$
                                } else {
                                    logger.warn("Inconsistent project planning data: The project plan with the name \""+(oldProjectPlan.getName()==null?"":oldProjectPlan.getName())+"\" referred to a non existing source file");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                                }
                            }
                        }

                        Collection oldTasks = roleToDataList.get("PMM_TASKS"); //$NON-NLS-1$
                        // migrate all tasks
                        for (Iterator taskIterator = oldTasks.iterator(); taskIterator.hasNext();) {
                            EOTask oldTask = (EOTask) taskIterator.next();

                            // check if the related project plan exists
                            String pmProjectUid = oldTask.getPMProjectUid();
                            // A task whose project plan was not migrated is dropped entirely, not
                            // turned into an orphan.
                            if(pmProjectUid != null && projectPlanMap.get(pmProjectUid) != null) {
                                EOModuleData_V0 newTask = PPM1MigratorCore.migrateTaskRecord(oldTask, projectUID, defaultCreatorModifier, defaultCreationModificationDate);
                                newTasks.add(newTask);
                                taskMap.put(oldTask.getUID(), newTask);
                            } else {
                                logger.warn("Inconsistent project planning data: The task with the name \""+(oldTask.getName()==null?"":oldTask.getName())+"\" referred to a non existing project plan. - did not import this task ");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                            }
                        }

                        // Linking runs as a second pass because a parent task can come after its
                        // child in the list. taskMap must be complete before any parent is looked
                        // up.
                        Iterator taskLinkIterator = oldTasks.iterator();
                        // create links for all tasks
                        // all tasks that are successfully imported needs link entries
                        // either to their parent task or to project plans
                        while(taskLinkIterator.hasNext()){
                            EOTask oldTask = (EOTask)taskLinkIterator.next();

                            String pmProjectUid = oldTask.getPMProjectUid();
                            // check if we refer to a newly created project plan object
                            // if not we assume, that this task has not been imported at all
                            // so don't have to create any links.
                            if(pmProjectUid != null && projectPlanMap.get(pmProjectUid) != null){
                                EOModuleData_V0 newTask = taskMap.get(oldTask.getUID());
                                String oldParentTaskUID = oldTask.getParentUid();
                                // does the task have a parent task ?
                                if(oldParentTaskUID != null && taskMap.get(oldParentTaskUID) != null){
                                    // the task has a parent task which is imported as a new task.
                                    // so lets create a link
                                    newLinks.add(
                                        new EOLink_V0(
                                            projectUID,
                                            taskMap.get(oldParentTaskUID).getUid(),
                                            newTask.getUid(),
                                            "com.velrevia.cockpit.projectplanningmodule2", //$NON-NLS-1$
                                            "TaskTask")); //$NON-NLS-1$
                                } else {
                                    // A task without a usable parent becomes a root task of its
                                    // own project plan.
                                    newLinks.add(
                                        new EOLink_V0(
                                            projectUID,
                                            projectPlanMap.get(oldTask.getPMProjectUid()).getUid(),
                                            newTask.getUid(),
                                            "com.velrevia.cockpit.projectplanningmodule2", //$NON-NLS-1$
                                            "TaskProjectPlan")); //$NON-NLS-1$
                                    // Warns only when a parent was named but could not be
                                    // resolved. Real root tasks are linked silently.
                                    if(oldParentTaskUID != null){
                                        logger.warn("Inconsistent project planning data: The task with the name \""+(oldTask.getName()==null?"":oldTask.getName())+"\" referred to a non existing parent task. - converted task to a \"root\" task of the same project plan" );  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                                    }
                                }
                            }
                        }

                        // Keyed by stakeholder name. The "stakeholders" list must exist, because a
                        // null list fails inside extractStakeholderNames.
                        Map stakeholderMap =
                            extractStakeholderNames(
                                historicViewOnProjectFile.getDataList("stakeholders")); //$NON-NLS-1$

                        // Unlike tasks, every work item is migrated, whether or not its task or
                        // category still exists.
                        Collection oldWorkItems = roleToDataList.get("PMM_WORKITEMS"); //$NON-NLS-1$
                        // migrate all work items
                        for (Iterator workItemIterator = oldWorkItems.iterator(); workItemIterator.hasNext();) {
                            EOWorkItem oldWorkItem = (EOWorkItem) workItemIterator.next();
                            EOModuleData_V0 newWorkItem = PPM1MigratorCore.migrateWorkItemRecord(oldWorkItem, projectUID, defaultCreatorModifier, defaultCreationModificationDate, stakeholderMap);
                            newWorkItems.add(newWorkItem);
                            workItemMap.put(oldWorkItem.getUID(), newWorkItem);


                            // newWICategories and categoryNameMap are shared across all work
                            // items. The returned category may be null, which is handled below.
                            EOModuleData_V0 workItemCategory =
                                PPM1MigratorCore.updateCategoryListAndReturnCategoryEO(
                                    newWICategories,
                                    new ArrayList<Object>(1),
                                    categoryNameMap,
                                    oldWorkItem,
                                    projectUID,
                                    defaultCreatorModifier,
                                    defaultCreationModificationDate);

                            // link work item to target unique element, if there was a link
                            String targetUEUid = oldWorkItem.getUniqueElementUID();
                            // The unique element UID is used unchanged. It is not translated
                            // through any of the maps built here.
                            if(targetUEUid != null){
                                newLinks.add(
                                    new EOLink_V0(
                                        projectUID,
                                        targetUEUid,
                                        newWorkItem.getUid(),
                                        "com.velrevia.cockpit.projectplanningmodule2", //$NON-NLS-1$
                                        "WorkItemUniqueElement")); //$NON-NLS-1$
                            }
                            // link to task, if task exists
                            String linkedTaskUID = oldWorkItem.getTaskUID();

                            // A work item whose task was dropped or never existed keeps no task
                            // link; only a warning is logged.
                            if(linkedTaskUID != null){
                                EOModuleData_V0 newTargetTask = taskMap.get(linkedTaskUID);
                                if(newTargetTask != null){
                                    newLinks.add(
                                        new EOLink_V0(
                                            projectUID,
                                            newTargetTask.getUid(),
                                            newWorkItem.getUid(),
                                            "com.velrevia.cockpit.projectplanningmodule2", //$NON-NLS-1$
                                            "WorkItemTask")); //$NON-NLS-1$
                                }
                                else{
                                    logger.warn("Inconsistent project planning data: The work item with the name \""+ (oldWorkItem.getName()==null?"":oldWorkItem.getName())+"\" refferred to a non existing task. "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                }
                            }

                            // link to conained category, if there was a link
                            if(workItemCategory != null){
                                newLinks.add(
                                    new EOLink_V0(
                                        projectUID,
                                        workItemCategory.getUid(),
                                        newWorkItem.getUid(),
                                        "com.velrevia.cockpit.projectplanningmodule2", //$NON-NLS-1$
                                    "WorkItemCategory")); //$NON-NLS-1$
                            }

                            // link to stakeholder, if there was a link
                            StringTokenizer names = new StringTokenizer(oldWorkItem.getResourceNames(),
                                STAKEHOLDERS_DELIMITER);
                            // Resource names are ";"-separated and trimmed. Only the first one
                            // that matches a stakeholder name is linked, so "x ; y" links to "y"
                            // only when "x" is unknown. An empty string yields no link, and a null
                            // string fails in the StringTokenizer constructor.
                            EOStakeholder_V0 personInCharge = null;
                            while (names.hasMoreTokens() && personInCharge == null) {
                                String name = names.nextToken().trim();
                                personInCharge = (EOStakeholder_V0) stakeholderMap.get(name);
                            }
                            if (personInCharge != null) {
                                // At most one stakeholder link is made per work item.
                                newLinks.add(new EOLink_V0(projectUID, personInCharge.getUID(),
                                    newWorkItem.getUid(),
                                    "com.velrevia.cockpit.projectplanningmodule2", //$NON-NLS-1$
                                "WorkItemStakeholder")); //$NON-NLS-1$
                            }
                        }

                        // add new source files to the new data list
                        EOList<EOModuleData_V0> ppm2SourceFilesList = new EOList<EOModuleData_V0>("ppm2.sourceFile"); //$NON-NLS-1$
                        // The PPM2 lists are appended even when empty, so each of the five roles
                        // is always present after migration.
                        ppm2SourceFilesList.addAll(newSourcefileInfos);
                        moduleDataListList.addChild(ppm2SourceFilesList);

                        // add new project plans to the new data list
                        EOList<EOModuleData_V0> ppm2ProjectPlansList = new EOList<EOModuleData_V0>("ppm2.projectplan"); //$NON-NLS-1$
                        ppm2ProjectPlansList.addAll(newProjectPlans);
                        moduleDataListList.addChild(ppm2ProjectPlansList);

                        // add new tasks to the new data list
                        EOList<EOModuleData_V0> ppm2TasksList = new EOList<EOModuleData_V0>("ppm2.task"); //$NON-NLS-1$
                        ppm2TasksList.addAll(newTasks);
                        moduleDataListList.addChild(ppm2TasksList);

                        // add new work items to the new data list
                        EOList<EOModuleData_V0> ppm2WorkItemsList = new EOList<EOModuleData_V0>("ppm2.workitem"); //$NON-NLS-1$
                        ppm2WorkItemsList.addAll(newWorkItems);
                        moduleDataListList.addChild(ppm2WorkItemsList);

                        // add new work item categories to the new data list
                        EOList<EOModuleData_V0> ppm2WICategoriesList = new EOList<EOModuleData_V0>("ppm2.workitemcategory"); //$NON-NLS-1$
                        ppm2WICategoriesList.addAll(newWICategories);
                        moduleDataListList.addChild(ppm2WICategoriesList);

                        // add all new links
                        EOList<EOLink_V0> linksList = historicViewOnProjectFile.getDataList(PROJECT_EOLIST_TAG_LINKS);
                        // The project's links list must already exist. New links are added to the
                        // links it holds.
                        linksList.addAll(newLinks);
                    }
                }

                if (ppm1DataListIndex != -1) {
                    // Only the last PPM1 list found is removed, at the index it had before the
                    // PPM2 lists were appended.
                    moduleDataListList.remove(ppm1DataListIndex);
                }
            }

            // only converted PPM1 permissions are altered
            // other permissions remain untouched
            EOList<EOPermission> permissions = historicViewOnProjectFile.getDataList("permissions"); //$NON-NLS-1$

            // Files without a permissions list skip permission migration.
            if(permissions!= null){
                Collection<EOPermission> permissionsToRemove = new ArrayList<EOPermission>(permissions.size());
                Collection<EOPermission> permissionsToAdd = new ArrayList<EOPermission>(permissions.size());

                for (EOPermission permission : permissions) {
                    boolean isPPM1Permission = false;
                    String operation = permission.getOperation();
                    String operandType = permission.getOperandType();
                    String operandUID = permission.getOperandUID();

                    String newOperation = null;
                    String newOperandType = null;
                    String newOperandUID = null;

                    // do we have a changed permission ?
                    if(operandType.equals("treeElement")){ //$NON-NLS-1$

                        // Only editTask and editWorkItem permissions on a treeElement operand count
                        // as PPM1 and are turned into project plan permissions. Others stay untouched.
                        newOperandType = "ppm2.prmOperand.projectPlan"; //$NON-NLS-1$

                        if(operation.equals("editTask")) { //$NON-NLS-1$
                            newOperation = "ppm2.editProjectPlanOrTask"; //$NON-NLS-1$
                        }
                        else if(operation.equals("editWorkItem")){ //$NON-NLS-1$
                            newOperation = "ppm2.editContainedWorkItems"; //$NON-NLS-1$
                        }
                        isPPM1Permission = newOperation != null;
                        // The operand UID is carried over unchanged, so the permission keeps
                        // pointing at the same element UID.
                        newOperandUID = operandUID;
                    }
                    // the static operands are then replaced with a static operand of the root node
                    else if(operandType.equals("project")){ //$NON-NLS-1$

                        // Other operations on the project operand are not PPM1 permissions and
                        // stay untouched.
                        if(operation.equals("editPMProjects")){ //$NON-NLS-1$

                            isPPM1Permission = true;
                            newOperandType = "ppm2.prmOperand.root"; //$NON-NLS-1$
                            newOperation = "ppm2.createProjectPlan"; //$NON-NLS-1$
                            // A fixed root operand UID. PPM1PermissionMigrator2 later matches this
                            // value to rewrite editUnassignedWorkItems permissions.
                            newOperandUID = "PPM2_Permission_Root"; //$NON-NLS-1$

                        } else if(operation.equals("editGlobalWorkItems")){ //$NON-NLS-1$

                            isPPM1Permission = true;
                            newOperandType = "ppm2.prmOperand.root"; //$NON-NLS-1$
                            newOperation = "ppm2.editUnassignedWorkItems"; //$NON-NLS-1$
                            newOperandUID = "PPM2_Permission_Root"; //$NON-NLS-1$
                        }
                    }

                    // do we have to create a new permission ?
                    if(isPPM1Permission){
                        // then clone the old permission, remove it from the permissions and put the new one in
                        permissionsToRemove.add(permission);

                        // The replacement gets a fresh permission UID. Subset and owner are
                        // copied, so the same subject keeps the right.
                        EOPermission newPermission = new EOPermission();
                        newPermission.setPermissionUID(UUIDGenerator.getUniqueID());
                        newPermission.setSubSetType(permission.getSubSetType());
                        newPermission.setSubSetUID(permission.getSubSetUID());
                        newPermission.setOperation(newOperation);
                        newPermission.setOperandType(newOperandType);
                        newPermission.setOperandUID(newOperandUID);
                        newPermission.setOwnerID(permission.getOwnerID());
                        newPermission.setOwnerType(permission.getOwnerType());
                        permissionsToAdd.add(newPermission);
                    }
                }
                // Changes are collected and applied after the loop so the permissions list is not
                // modified while it is iterated.
                permissions.removeAll(permissionsToRemove);
                permissions.addAll(permissionsToAdd);
            }
        } catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
            // An access failure aborts the whole migration.
            throw new MigrationFailedException("Could not access project file.", pfaE); //$NON-NLS-1$
        }
    }
    /**
     * creates a map of stakeholders, keyed by stakeholder name.
     */
    private static Map extractStakeholderNames(Collection stakeholders) {
        // store names and identifies of all stakeholders here
        Map map = new HashMap(stakeholders.size());
        // If two stakeholders share a name, the later one wins. A null name becomes a null key.
        for (Iterator iterator = stakeholders.iterator(); iterator.hasNext();) {
            EOStakeholder_V0 stakeholder = (EOStakeholder_V0) iterator.next();
            map.put(stakeholder.getStakeholderName(), stakeholder);
        }
        return map;
    }
}
