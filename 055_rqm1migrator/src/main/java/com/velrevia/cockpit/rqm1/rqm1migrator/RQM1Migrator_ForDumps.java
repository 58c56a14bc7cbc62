/*
 * Migrates one project dump's requirement data from the RQM module's XML files into the rqm2
 * module-data model. migrateData reads the requirement, log, note, set and UE-link files and turns
 * sets, requirements and notes into EOModuleData_V0 items that keep their old UIDs. It derives
 * shared version, category, state and stamp-category items from attribute strings and connects
 * everything with EOLink_V0 links. It then builds versioned log entries for the history, ordered
 * by modification time, and joins them with EOLinkLog_V0 links through maps keyed by UID and
 * modification count. Finally it appends items and logs to the cmm data files, swaps the old links
 * for the new ones in the link container and deletes the RQM directory.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLog_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkUE_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleXMLDataEnvelope_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.AttributeValueConstants;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EOReqOld;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EOReqSet;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EORequirement;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EORequirementNote;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.MessageDataFactory;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.ModuleIdentification;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.RequirementSetConstants;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every method is static, and all working state lives in local maps that migrateData creates and
 * passes down to the helpers.
 */
public class RQM1Migrator_ForDumps {
     /**
      * Receives warnings about dropped notes, dropped UE links and unknown attribute values, and
      * errors for dump entries of an unknown type.
      */
     private static final ILogger logger = Logger.getLogger(RQM1Migrator_ForDumps.class);

    /**
     * The only mandatory file: when reading it yields null, migrateData returns before changing
     * anything.
     */
    private static final String DUMP_FILE_NAME_REQ = "rqm_req.xml";

    /**
     * Historic requirement versions. They are read only if the file exists and become the older
     * log entries of requirements.
     */
    private static final String DUMP_FILE_NAME_REQ_LOG = "rqm_req_log.xml";

    /**
     * UE links kept by the module itself. They are decoded with V0_EOFactory added to the factory
     * chain and read later as EOLinkUE_V0 entries.
     */
    private static final String DUMP_FILE_NAME_LINK_UE = "rqm_link_ue.xml";

    /**
     * Notes, each of which becomes a stamp item linked to its requirement.
     */
    private static final String DUMP_FILE_NAME_NOTE = "rqm_notes.xml";

    /**
     * Requirement sets. When the file is absent, requirementSets stays Collections.EMPTY_LIST and
     * no sets are migrated.
     */
    private static final String DUMP_FILE_NAME_REQ_SET = "rqm_req_set.xml";

    /**
     * Used both as the module key for readDataFile and as the name of the subdirectory below the
     * project directory. The same directory is deleted as the last step.
     */
    private static final String MODULE_ID_RQM1 = "RQM"; //$NON-NLS-1$

    public RQM1Migrator_ForDumps() {}

    /**
     * Runs the whole migration for one project in a fixed order: read, convert items, link items,
     * build logs, link logs, write the cmm files, replace links, delete the source directory. Each
     * step depends on maps filled by earlier ones. Decoding errors are wrapped in
     * MigrationFailedException. The directory is deleted only at the very end, so a failure in any
     * earlier step leaves the RQM files on disk.
     */
    public static void migrateData(final EOProject_V0 project, final HistoricProjectDumpView_0_ historicViewOnProjectDump) throws MigrationFailedException {
        try {
            final String projectUID = project.getProjectUID();

            // Collections read from the dump. Null marks an optional file that did not exist, and
            // later steps test for that; requirementSets starts as an empty list instead.
            Collection requirements;
            Collection requirementLogs = null;
            Collection requirementNotes = null;
            Collection requirementSets = Collections.EMPTY_LIST;
            Collection moduleUELinks = null;
            // savedRequirementLogs first receives the historic logs. The logs of current
            // requirements are appended later, and set and attribute links are then drawn over the
            // combined list.
            Collection savedRequirementLogs = new ArrayList();
            Collection savedRequirementNotes = null;
            Collection savedStampLogs = new ArrayList();
            Collection savedLinks = new ArrayList();
            // Old links removed from the container at the end: all frame UE links and all
            // requirement reference links, both replaced by migrated copies.
            final Collection linksToBeDeleted = new ArrayList();
            // reqMap and setMap hold the new item under its old UID. Migrated items keep that UID,
            // so a value's getUid equals its key. stampMap maps a note UID to its stamp.
            final Map reqMap = new HashMap();  // Map<OldUID, EOModuleData_V0>
            final Map setMap = new HashMap();
            final Map stampMap = new HashMap();

            // Maps zum Erstellen der History-Requirements
            Map oldReqLogMap = new HashMap();
            // newOldReqLogMap stores each old log under the new log's UID/modCount key. The other
            // three hold logs: states by UID/modCount key, versions by version string and
            // categories by category string.
            Map newOldReqLogMap = new HashMap();
            Map newStateLogMap = new HashMap();
            Map versionLogMap = new HashMap();
            Map requirementCategoryLogMap = new HashMap();
            // Für die Stamps
            Map newStampNewCat = new HashMap();
            // Stamp category items and their logs, each keyed by UID; stampUIDLogMap keys stamp
            // logs by stamp UID.
            Map stampCategoryUIDMap = new HashMap();
            Map stampCategoryLogUIDMap = new HashMap();
            Map stampUIDLogMap = new HashMap();
            // Für die Requirements
            Map requirementKeyversionLog = new HashMap();
            // Each maps a requirement-log key from getUIDVersionKey to the version, category or
            // state log that log links to. createAttributeLogs fills them for historic logs and
            // createNewReqLogs for current requirements.
            Map requirementKeycategoryLog = new HashMap();
            Map requirementKeystateLog = new HashMap();
            // Für das Einlesen der rm1-Requirements und Handling der neuen Links
            Map uidSetLog = new HashMap();
            // Each maps a new requirement UID to the set, state, version or category item the
            // current requirement belongs to.
            Map reqUIDset = new HashMap();
            Map reqUIDstate = new HashMap();
            Map reqUIDversion = new HashMap();
            Map reqUIDcategory = new HashMap();

            // Stamps per new requirement UID
            SetMap newReqStamps = new SetMap();

            // Without requirement data there is nothing to migrate
            EOList reqData = (EOList) historicViewOnProjectDump.readDataFile(project, DUMP_FILE_NAME_REQ, MODULE_ID_RQM1, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
                    MessageDataFactory.getInstance(), V0_EOFactory_ForModules.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }), false);
            // No requirement data means nothing to migrate, so no file, link or directory is
            // touched.
            if (reqData == null) {
                return;
            }
            // Entries are normalised to EORequirement whatever form they were stored in;
            // unrecognised entries are dropped.
            requirements = restoreOldRequirements(reqData); //All Requirements collected, as EORequirement objects.

            // Lesen aller Daten der RQM1
            File rqm1DataDirectory = new File(historicViewOnProjectDump.getProjectDirectory(project), MODULE_ID_RQM1);

            // Optional files are checked with exists() first, so an absent file leaves its
            // collection null instead of failing the read.
            File rqm1LogFile = new File(rqm1DataDirectory, DUMP_FILE_NAME_REQ_LOG);
            if (rqm1LogFile.exists()) {
                EOList reqDataLogs = (EOList) historicViewOnProjectDump.readDataFile(project, DUMP_FILE_NAME_REQ_LOG, MODULE_ID_RQM1, new MultiplexEncodableObjectFactory(
                        new IEncodableObjectFactory[] { MessageDataFactory.getInstance(), V0_EOFactory_ForModules.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }));
                requirementLogs = restoreOldRequirements(reqDataLogs);
            }
            // read RequirementNotes
            File rqm1NotesDataFile = new File(rqm1DataDirectory, DUMP_FILE_NAME_NOTE);
            if (rqm1NotesDataFile.exists()) {
                EOList notesData = (EOList) historicViewOnProjectDump.readDataFile(project, DUMP_FILE_NAME_NOTE, MODULE_ID_RQM1, new MultiplexEncodableObjectFactory(
                        new IEncodableObjectFactory[] { MessageDataFactory.getInstance(), V0_EOFactory_ForModules.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }));
                requirementNotes = restoreOldNotes(notesData);
            }
            // read RequirementSets
            File rqm1SetDataFile = new File(rqm1DataDirectory, DUMP_FILE_NAME_REQ_SET);
            if (rqm1SetDataFile.exists()) {
                EOList reqSetData = (EOList) historicViewOnProjectDump.readDataFile(project, DUMP_FILE_NAME_REQ_SET, MODULE_ID_RQM1, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
                        MessageDataFactory.getInstance(), V0_EOFactory_ForModules.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }));
                requirementSets = restoreOldReqSets(reqSetData);
            }

            File rqm1UELinksFile = new File(rqm1DataDirectory, DUMP_FILE_NAME_LINK_UE);
            if (rqm1UELinksFile.exists()) {
                // Kept as the raw decoded list without conversion; migrateModuleUELinks casts its
                // entries to EOLinkUE_V0.
                moduleUELinks = (EOList) historicViewOnProjectDump.readDataFile(project, DUMP_FILE_NAME_LINK_UE, MODULE_ID_RQM1, new MultiplexEncodableObjectFactory(
                        new IEncodableObjectFactory[] { MessageDataFactory.getInstance(), V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(),
                                MessageDataFactoryForBasicEOs.getDefault() }));
            }

            EOLinkDataContainer_V0 linkData = historicViewOnProjectDump.readLinks(project);
            // Unlike the RQM files, the shared link container is required, because the old links
            // must be replaced in it.
            if (linkData == null) {
                throw new MigrationFailedException("Can't read link data."); //$NON-NLS-1$
            }
            // Create new modules and converted links for CMM database
            Collection frameUELinks = new ArrayList();
            Collection reqLinks = new ArrayList();
            // Sorts links of the two requirement link types into separate lists. Links of any
            // other type stay untouched in the container.
            for (Iterator i = linkData.getLinks().iterator(); i.hasNext();) {
                EOLink_V0 link = (EOLink_V0) i.next();
                if ("LinkReqUniqueElement".equals(link.getLinkTypeID())) { //$NON-NLS-1$
                    frameUELinks.add(link);
                }
                if ("LinkReqRef".equals(link.getLinkTypeID())) { //$NON-NLS-1$
                    reqLinks.add(link);
                }
            }

            // Sets migrieren und die Maps setzen
            Collection newSets = new ArrayList();
            // Sets are migrated before requirements, and requirements before notes, because the
            // later steps look items up in setMap and reqMap.
            for (Iterator i = requirementSets.iterator(); i.hasNext();) {
                EOReqSet oldSet = (EOReqSet) i.next();
                EOModuleData_V0 newSet = migrateReqSet(oldSet, projectUID);
                newSets.add(newSet);
                setMap.put(oldSet.getUID(), newSet);
            }
            // migrate requirements
            Collection newRequirements = new ArrayList();
            // Each requirement item gets a modCount one higher than the old one. reqMap then
            // serves as the lookup for every later link.
            for (Iterator i = requirements.iterator(); i.hasNext();) {
                Object o = i.next();
                EORequirement oldReq = (EORequirement) o;
                EOModuleData_V0 newReq = migrateRequirement(oldReq, projectUID);
                newRequirements.add(newReq);
                reqMap.put(oldReq.getUID(), newReq);
            }
            // migrate notes into stamps linked to their requirements
            EORequirementNote oldNote;
            EOModuleData_V0 newStamp;
            EOModuleData_V0 newReq;
            EOLink_V0 stampLink;
            // Only notes whose requirement was migrated become stamps. Each such stamp is grouped
            // under its requirement's UID in newReqStamps and linked to it with a StampRequirement
            // link.
            if (requirementNotes != null) {
                savedRequirementNotes = new ArrayList();
                for (Iterator i = requirementNotes.iterator(); i.hasNext();) {
                    Object o = i.next();
                    oldNote = (EORequirementNote) o;
                    newStamp = migrateStamp(oldNote, projectUID);
                    if (reqMap.containsKey(oldNote.getRequirementsUid())) {
                        savedRequirementNotes.add(newStamp);
                        stampMap.put(oldNote.getUID(), newStamp);
                        newReq = (EOModuleData_V0) reqMap.get(oldNote.getRequirementsUid());
                        newReqStamps.add(newReq.getUid(), newStamp);
                        stampLink = new EOLink_V0(projectUID, newReq.getUid(), newStamp.getUid(), ModuleIdentification.getRQM2ModuleID(), "StampRequirement"); //$NON-NLS-1$
                        savedLinks.add(stampLink);
                    } else {
                        logger.warn("Note without requirement: " + o.toString()); //$NON-NLS-1$
                        // The orphan must leave requirementNotes: createStampCategoriesAndLinks
                        // walks this same collection and looks every note up in stampMap, where an
                        // orphan has no stamp.
                        i.remove();
                    }
                }
            }

            // initial states
            Map statesMap = createInitialRequirementStates(projectUID);
            // Link to frame files, es wird nur die rqm1 migriert, daher ist projectUid richtig. New Links und spätere Löschung
            if (frameUELinks != null) {
                // New copies are added only for links with a migrated requirement, but every
                // original frame UE link is queued for removal. A link without a requirement
                // therefore disappears from the container.
                savedLinks.addAll(migrateFrameUELinks(frameUELinks, projectUID, reqMap));
                linksToBeDeleted.addAll(frameUELinks);
            }
            // Link to module files
            if (moduleUELinks != null) {
                // Module UE links come from the RQM file, not the container, so nothing is queued
                // for removal here.
                savedLinks.addAll(migrateModuleUELinks(moduleUELinks, projectUID, reqMap));
            }
            // State Link
            createStateLinks(requirements, reqMap, savedLinks, statesMap, reqUIDstate, projectUID);
            Collection savedState = statesMap.values();
            // One log per state, keyed by getUIDVersionKey. createAttributeLogs and
            // createNewReqLogs rebuild the same key from the state item's UID and modCount.
            newStateLogMap = createInitialRequirementStateLogs(statesMap);
            // The Category and version adding Links, they exist only if the requirement exist and thus this has been created in reqMap
            Collection savedVersion = createVersions(requirements, reqMap, savedLinks, reqUIDversion, projectUID);
            Collection savedReqCategory = createRequirementCategories(requirements, reqMap, savedLinks, reqUIDcategory, projectUID);
            if (requirementNotes != null) {
                // Runs only when a notes file was read; otherwise newStampNewCat stays an empty
                // map and no stamp logs are built.
                newStampNewCat = createStampCategoriesAndLinks(stampMap, requirementNotes, savedLinks, projectUID, stampCategoryUIDMap);
            }
            // link sets to their parents
            createSetLinks(requirementSets, setMap, savedLinks, projectUID);
            // link requirements to sets
            createReqSetLinks(requirements, setMap, reqMap, savedLinks, projectUID, reqUIDset);
            // migrate the links between requirements
            savedLinks.addAll(migrateReqLinks(reqMap, reqLinks, projectUID));
            linksToBeDeleted.addAll(reqLinks);

            // Migrate History
            if (requirementLogs != null) {
                // Each historic log is stored under two keys. oldReqLogMap uses the old UID with
                // the old modCount plus one, which is what migrateRequirement assigns;
                // newOldReqLogMap uses the new log's own UID and modCount. Example: a log with UID
                // u and modCount 2 is stored under the key for (u, 3).
                for (Iterator i = requirementLogs.iterator(); i.hasNext();) {
                    Object o = i.next();
                    EORequirement oldLog = (EORequirement) o;
                    EOVersionedModuleData_V0 newLog = migrateRequirementLog(oldLog, reqMap, projectUID);
                    savedRequirementLogs.add(newLog);
                    String key = getUIDVersionKey(oldLog.getUID(), oldLog.getModCount() + 1);
                    oldReqLogMap.put(key, oldLog);
                    key = getUIDVersionKey(newLog.getUid(), newLog.getModCount());
                    newOldReqLogMap.put(key, oldLog);
                }
            }
            // sort the requirement logs by modification time
            List sortedRequirementLogs = sortLogs(savedRequirementLogs);
            // Attributlink create alte und neue Logs und Inhalte, benötigt alte und neue Requirements
            createAttributeLogs(projectUID, sortedRequirementLogs, newOldReqLogMap, statesMap, newStateLogMap, versionLogMap, requirementCategoryLogMap, requirementKeystateLog,
                    requirementKeyversionLog, requirementKeycategoryLog);
            // Filling Version and Category Logs, and check Setlogs
            for (Iterator i = savedVersion.iterator(); i.hasNext();) {
                EOModuleData_V0 version = (EOModuleData_V0) i.next();
                EOVersionedModuleData_V0 versionLog = new EOVersionedModuleData_V0(version);
                String versionValue = versionLog.getAttribute("version"); //$NON-NLS-1$
                if (!versionLogMap.containsKey(versionValue)) {
                    versionLogMap.put(versionValue, versionLog);
                }
            }
            // Same rule for categories: an entry from the historic pass keeps its place, so each
            // category string has a single log.
            for (Iterator i = savedReqCategory.iterator(); i.hasNext();) {
                EOModuleData_V0 category = (EOModuleData_V0) i.next();
                EOVersionedModuleData_V0 categoryLog = new EOVersionedModuleData_V0(category);
                String categoryValue = categoryLog.getAttribute("category"); //$NON-NLS-1$
                if (!requirementCategoryLogMap.containsKey(categoryValue)) {
                    requirementCategoryLogMap.put(categoryValue, categoryLog);
                }
            }
            Collection newSetLogs = new ArrayList();
            // One log per migrated set. uidSetLog indexes them by UID for createLogAttributeLinks.
            for (Iterator i = newSets.iterator(); i.hasNext();) {
                EOModuleData_V0 set = (EOModuleData_V0) i.next();
                EOVersionedModuleData_V0 newLog = new EOVersionedModuleData_V0(set);
                newSetLogs.add(newLog);
                uidSetLog.put(newLog.getUid(), newLog);
            }
            // Generating Unknown Set
            EOModuleData_V0 unknownSet = getNewModuleData("rqm2.set", projectUID); //$NON-NLS-1$
            unknownSet.addAttribute("set_name", "unknown"); //$NON-NLS-1$ //$NON-NLS-2$
            unknownSet.addAttribute("set_description", ""); //$NON-NLS-1$ //$NON-NLS-2$
            unknownSet.addAttribute("set_pattern", Integer.toString(0)); //$NON-NLS-1$
            unknownSet.addAttribute("set_prefix", "UNK"); //$NON-NLS-1$ //$NON-NLS-2$
            unknownSet.addAttribute("set_prefix_default", Boolean.toString(true)); //$NON-NLS-1$
            EOVersionedModuleData_V0 unknownSetLog = new EOVersionedModuleData_V0(unknownSet);
            newSetLogs.add(unknownSetLog);
            uidSetLog.put(unknownSetLog.getUid(), unknownSetLog);
            // Stamp category logs

            for (Iterator i = stampCategoryUIDMap.values().iterator(); i.hasNext();) {
                EOModuleData_V0 stampCategory = (EOModuleData_V0) i.next();
                EOVersionedModuleData_V0 stampCategoryLog = new EOVersionedModuleData_V0(stampCategory);
                stampCategoryLogUIDMap.put(stampCategoryLog.getUid(), stampCategoryLog);
            }
            // migriere stamplogs, erzeuge map der Stamps und stampcount
            EOModuleData_V0 stamp;
            EOModuleData_V0 stampCategory;
            EOVersionedModuleData_V0 stampLog;
            EOVersionedModuleData_V0 stampCategoryLog;
            EOLinkLog_V0 linkLog;
            // Each stamp gets a log with an out link to its category's log. stampUIDLogMap must be
            // complete before the next loop, where requirement logs look stamps up by UID.
            for (Iterator i = newStampNewCat.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                stamp = (EOModuleData_V0) entry.getKey();
                stampCategory = (EOModuleData_V0) entry.getValue();
                stampLog = new EOVersionedModuleData_V0(stamp);
                stampCategoryLog = (EOVersionedModuleData_V0) stampCategoryLogUIDMap.get(stampCategory.getUid());
                linkLog = new EOLinkLog_V0(projectUID, stampCategoryLog.getUid(), stampCategoryLog.getModCount(), stampLog.getUid(), stampLog.getModCount(),
                        ModuleIdentification.getRQM2ModuleID(), "StampStampCategory"); //$NON-NLS-1$
                stampLog.addOutLink(linkLog);
                savedStampLogs.add(stampLog);
                stampUIDLogMap.put(stampLog.getUid(), stampLog);
            }
            // Create a log for each current requirement and collect its attribute logs
            for (Iterator i = newRequirements.iterator(); i.hasNext();) {
                createNewReqLogs(projectUID, savedRequirementLogs, newStateLogMap, versionLogMap, requirementCategoryLogMap, stampUIDLogMap, requirementKeyversionLog,
                        requirementKeycategoryLog, requirementKeystateLog, reqUIDstate, reqUIDversion, reqUIDcategory, newReqStamps, i);
            }

            // Nun Links anbinden
            for (Iterator i = savedRequirementLogs.iterator(); i.hasNext();) {
                createLogAttributeLinks(projectUID, oldReqLogMap, requirementKeyversionLog, requirementKeycategoryLog, requirementKeystateLog, uidSetLog, reqUIDset, i, unknownSetLog);
            }

            Collection versionLogs = versionLogMap.values();
            Collection requirementCategoryLogs = requirementCategoryLogMap.values();

            // Items are written before logs. Each call reads the existing cmm file, appends one
            // container per data type, writes it back and throws if writing fails.
            insertItems(project, historicViewOnProjectDump, newRequirements, savedVersion, newSets, savedRequirementNotes, savedReqCategory, savedState, stampCategoryUIDMap);

            insertEditions(project, historicViewOnProjectDump, savedRequirementLogs, newSetLogs, savedStampLogs, newStateLogMap, stampCategoryLogUIDMap, versionLogs, requirementCategoryLogs);

            // The old frame UE and requirement links are removed first, then all new links are
            // added. Both changes act on the list returned by the container.
            linkData.getLinks().removeAll(linksToBeDeleted);
            linkData.getLinks().addAll(savedLinks);
            // Reached only when every earlier step succeeded.
            historicViewOnProjectDump.deleteDataDirectory(project, MODULE_ID_RQM1);

        } catch (EXDecoderException e) {
            // A decode error in any readDataFile call ends the migration as
            // MigrationFailedException.
            throw new MigrationFailedException(e);
        }

    }

    /**
     * Appends one EOModuleDataContainer_V0 per rqm2 data type to the decoded list from
     * cmm_data_log.xml and writes the file back. The data types and their order match insertItems.
     * The set container holds the migrated set logs plus the unknown set log, and the state and
     * stamp-category containers take the values of their maps.
     */
    private static void insertEditions(EOProject_V0 project, HistoricProjectDumpView_0_ historicViewOnDumpFile, Collection savedRequirementLogs, Collection newSetLogs, Collection savedStampLogs, Map newStateLogMap,
            Map stampCategoryLogUIDMap, Collection versionLogs, Collection requirementCategoryLogs) throws MigrationFailedException {
        EOList<EOModuleDataContainer_V0> moduleDataLogs;
        try {
            // read the existing cmm_data_log and append the migrated logs
            moduleDataLogs = (EOList) historicViewOnDumpFile.readDataFile(project, "cmm_data_log.xml", "cmm", //$NON-NLS-1$ //$NON-NLS-2$
                    new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(),
                            MessageDataFactoryForBasicEOs.getDefault(), MessageDataFactoryForUnknownEOs.getDefault() }));

            // Each container pairs a data type UID with that type's log entries. The requirement
            // container gets historic and current logs together.
            EOModuleDataContainer_V0 moduleDataLog = new EOModuleDataContainer_V0();
            moduleDataLog.setDataTypeUID("rqm2.requirement"); //$NON-NLS-1$
            moduleDataLog.setModuleDataItems(new EOList(savedRequirementLogs));
            moduleDataLogs.add(moduleDataLog);

            moduleDataLog = new EOModuleDataContainer_V0();
            moduleDataLog.setDataTypeUID("rqm2.set"); //$NON-NLS-1$
            moduleDataLog.setModuleDataItems(new EOList(newSetLogs));
            moduleDataLogs.add(moduleDataLog);
            // Here the logs of versions, categories and states, as prepared
            moduleDataLog = new EOModuleDataContainer_V0();
            moduleDataLog.setDataTypeUID("rqm2.version"); //$NON-NLS-1$
            moduleDataLog.setModuleDataItems(new EOList(versionLogs));
            moduleDataLogs.add(moduleDataLog);

            moduleDataLog = new EOModuleDataContainer_V0();
            moduleDataLog.setDataTypeUID("rqm2.requirementState"); //$NON-NLS-1$
            moduleDataLog.setModuleDataItems(new EOList(newStateLogMap.values()));
            moduleDataLogs.add(moduleDataLog);

            // Whenever the collection is non-null a stamp container is written, even if it holds
            // no entries.
            if (savedStampLogs != null) {
                moduleDataLog = new EOModuleDataContainer_V0();
                moduleDataLog.setDataTypeUID("rqm2.stamp"); //$NON-NLS-1$
                moduleDataLog.setModuleDataItems(new EOList(savedStampLogs));
                moduleDataLogs.add(moduleDataLog);
            }
            moduleDataLog = new EOModuleDataContainer_V0();
            moduleDataLog.setDataTypeUID("rqm2.category"); //$NON-NLS-1$
            moduleDataLog.setModuleDataItems(new EOList(requirementCategoryLogs));
            moduleDataLogs.add(moduleDataLog);

            moduleDataLog = new EOModuleDataContainer_V0();
            moduleDataLog.setDataTypeUID("rqm2.stampCategory"); //$NON-NLS-1$
            moduleDataLog.setModuleDataItems(new EOList(stampCategoryLogUIDMap.values()));
            moduleDataLogs.add(moduleDataLog);

            // A false result from writeDataFile becomes a MigrationFailedException, so the RQM
            // directory is never deleted after a failed write.
            boolean success = historicViewOnDumpFile.writeDataFile(project, "cmm_data_log.xml", "cmm", moduleDataLogs); //$NON-NLS-1$ //$NON-NLS-2$
            if (!success) {
                throw new MigrationFailedException("Can't write back migrated rqm data logs."); //$NON-NLS-1$
            }
        } catch (EXDecoderException e) {
            throw new MigrationFailedException(e);
        }
    }

    /**
     * Appends the current items to cmm_data.xml, one container per rqm2 data type, in the same
     * order insertEditions uses for logs. States come from savedState, the values of statesMap,
     * and stamp categories from stampCategoryUIDMap.
     */
    private static void insertItems(EOProject_V0 project, HistoricProjectDumpView_0_ historicViewOnDumpFile, Collection savedRequirements, Collection savedVersions, Collection newSets, Collection savedNotes,
            Collection savedCategory, Collection savedState, Map stampCategoryUIDMap) throws MigrationFailedException {
        EOList<EOModuleDataContainer_V0> moduleData;
        EOModuleDataContainer_V0 moduleDataForDB;
        try {
            // Lesen der Liste der EOModuleDataContainerV0, Liste im Besitz der Methode
            moduleData = (EOList) historicViewOnDumpFile.readDataFile(project, "cmm_data.xml", "cmm", new MultiplexEncodableObjectFactory( //$NON-NLS-1$ //$NON-NLS-2$
                    new IEncodableObjectFactory[] { V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault(),
                            MessageDataFactoryForUnknownEOs.getDefault() }));
            // Add Requirement
            moduleDataForDB = new EOModuleDataContainer_V0();
            // Each container is newly built, gets its data type UID and a new EOList over the
            // given collection, and is then added to the list read from the file.
            moduleDataForDB.setDataTypeUID("rqm2.requirement"); //$NON-NLS-1$
            moduleDataForDB.setModuleDataItems(new EOList(savedRequirements));
            moduleData.add(moduleDataForDB);
            // Add sets
            moduleDataForDB = new EOModuleDataContainer_V0();
            moduleDataForDB.setDataTypeUID("rqm2.set"); //$NON-NLS-1$
            moduleDataForDB.setModuleDataItems(new EOList(newSets));
            moduleData.add(moduleDataForDB);

            moduleDataForDB = new EOModuleDataContainer_V0();
            moduleDataForDB.setDataTypeUID("rqm2.version"); //$NON-NLS-1$
            moduleDataForDB.setModuleDataItems(new EOList(savedVersions));
            moduleData.add(moduleDataForDB);

            moduleDataForDB = new EOModuleDataContainer_V0();
            moduleDataForDB.setDataTypeUID("rqm2.requirementState"); //$NON-NLS-1$
            moduleDataForDB.setModuleDataItems(new EOList(savedState));
            moduleData.add(moduleDataForDB);

            // savedNotes is null only when no notes file existed. A file whose notes were all
            // orphans still produces an empty stamp container.
            if (savedNotes != null) {
                moduleDataForDB = new EOModuleDataContainer_V0();
                moduleDataForDB.setDataTypeUID("rqm2.stamp"); //$NON-NLS-1$
                moduleDataForDB.setModuleDataItems(new EOList(savedNotes));
                moduleData.add(moduleDataForDB);
            }
            moduleDataForDB = new EOModuleDataContainer_V0();
            moduleDataForDB.setDataTypeUID("rqm2.category"); //$NON-NLS-1$
            moduleDataForDB.setModuleDataItems(new EOList(savedCategory));
            moduleData.add(moduleDataForDB);

            moduleDataForDB = new EOModuleDataContainer_V0();
            moduleDataForDB.setDataTypeUID("rqm2.stampCategory"); //$NON-NLS-1$
            moduleDataForDB.setModuleDataItems(new EOList(stampCategoryUIDMap.values()));
            moduleData.add(moduleDataForDB);
            // Schreiben der Liste
            boolean success = historicViewOnDumpFile.writeDataFile(project, "cmm_data.xml", "cmm", moduleData); //$NON-NLS-1$ //$NON-NLS-2$
            // A false result from writeDataFile is turned into MigrationFailedException, so
            // migrateData stops before the logs are written.
            if (!success) {
                throw new MigrationFailedException("Can't write back migrated rqm data."); //$NON-NLS-1$
            }

        } catch (EXDecoderException e) {
            throw new MigrationFailedException(e);
        }
    }

    /**
     * Consumes one current requirement from the caller's iterator and builds its log. Each of its
     * stamps' logs becomes an in link on the log. The state, version and category logs the
     * requirement belongs to are recorded under the log's UID/modCount key, and
     * createLogAttributeLinks later turns them into out links. The log is appended to
     * newRequirementLogs, the collection the caller walks next.
     */
    private static void createNewReqLogs(String projectUID, Collection newRequirementLogs, Map newStateLogMap, Map versionLogMap, Map requirementCategoryLogMap, Map stampUIDLogMap, Map requirementKeyversionLog,
            Map requirementKeycategoryLog, Map requirementKeystateLog, Map reqUIDstate, Map reqUIDversion, Map reqUIDcategory, SetMap newReqStamps, Iterator i) {
        EOModuleData_V0 requirement = (EOModuleData_V0) i.next();
        EOVersionedModuleData_V0 requirementLog = new EOVersionedModuleData_V0(requirement);
        // add note logs link and add it to the logentry
        Collection stamps = newReqStamps.get(requirementLog.getUid());
        EOModuleData_V0 stamp;
        EOVersionedModuleData_V0 stampLog;
        EOLinkLog_V0 linkLog;
        for (Iterator j = stamps.iterator(); j.hasNext();) {
            stamp = (EOModuleData_V0) j.next();
            stampLog = (EOVersionedModuleData_V0) stampUIDLogMap.get(stamp.getUid());
            linkLog = new EOLinkLog_V0(projectUID, requirementLog.getUid(), requirementLog.getModCount(), stampLog.getUid(), stampLog.getModCount(), ModuleIdentification.getRQM2ModuleID(),
                    "StampRequirement"); //$NON-NLS-1$
            requirementLog.addInLink(linkLog);
        }

        EOModuleData_V0 state;
        EOVersionedModuleData_V0 stateLog;
        EOModuleData_V0 version;
        EOVersionedModuleData_V0 versionLog;
        EOModuleData_V0 category;
        EOVersionedModuleData_V0 categoryLog;

        // Same key form that createAttributeLogs uses for historic logs, so both kinds of log
        // share the three key maps.
        String reqKey = getUIDVersionKey(requirementLog.getUid(), requirementLog.getModCount());

        state = (EOModuleData_V0) reqUIDstate.get(requirement.getUid());
        if (state != null) {
            // The state log is looked up by the state's UID/modCount key, while versions and
            // categories below are found by their attribute string, matching how each map was
            // filled.
            stateLog = (EOVersionedModuleData_V0) newStateLogMap.get(getUIDVersionKey(state.getUid(), state.getModCount()));
            requirementKeystateLog.put(reqKey, stateLog);
        }

        // keyversionLog
        version = (EOModuleData_V0) reqUIDversion.get(requirement.getUid());
        if (version != null) {
            String versionValue = version.getAttribute("version"); //$NON-NLS-1$
            // This can be the log created earlier from a historic log with the same version string
            // rather than one made from this version item.
            versionLog = (EOVersionedModuleData_V0) versionLogMap.get(versionValue);
            requirementKeyversionLog.put(reqKey, versionLog);
        }
        // keycategoryLog
        category = (EOModuleData_V0) reqUIDcategory.get(requirement.getUid());
        if (category != null) {
            String categoryValue = category.getAttribute("category"); //$NON-NLS-1$
            categoryLog = (EOVersionedModuleData_V0) requirementCategoryLogMap.get(categoryValue);
            requirementKeycategoryLog.put(reqKey, categoryLog);
        }

        newRequirementLogs.add(requirementLog);
    }

    /**
     * Consumes one requirement log from the caller's iterator and links it to a set log, and to
     * its state, version and category logs where the key maps hold one. When the log's key matches
     * a historic log, the set comes from that old log's reqsetUID. Otherwise it comes from the
     * current requirement's set in reqUIDset.
     */
    private static void createLogAttributeLinks(String projectUID, Map oldReqLogMap, Map requirementKeyversionLog, Map requirementKeycategoryLog, Map requirementKeystateLog, Map uidSetLog, Map reqUIDset, Iterator i,
            EOVersionedModuleData_V0 unknownSetLog) {
        EOVersionedModuleData_V0 reqLog;
        String reqLogKey;
        EORequirement oldLog;
        String requirementLogUID;
        String setUID;
        int requirementLogModCount;
        EOVersionedModuleData_V0 stateLog;
        EOVersionedModuleData_V0 versionLog;
        EOVersionedModuleData_V0 categoryLog;
        EOLinkLog_V0 linkLog;
        reqLog = (EOVersionedModuleData_V0) i.next(); // Hole die neuen Versionierten
        requirementLogUID = reqLog.getUid();
        requirementLogModCount = reqLog.getModCount();
        reqLogKey = getUIDVersionKey(requirementLogUID, requirementLogModCount);
        // oldReqLogMap keys use the old modCount plus one, the same count the migrated log
        // carries, so a historic log finds its source here.
        oldLog = (EORequirement) oldReqLogMap.get(reqLogKey);
        if (oldLog != null) {
            setUID = oldLog.getReqsetUID();
        }
        // No old log: take the set of the current requirement
        else {
            setUID = ((EOModuleData_V0) reqUIDset.get(requirementLogUID)).getUid();
        }
        EOVersionedModuleData_V0 setLog;
        setLog = (EOVersionedModuleData_V0) uidSetLog.get(setUID);
        // A set UID with no migrated set log, for example a set named only in an old log, falls
        // back to the unknown set log.
        if (setLog == null) {
            setLog = unknownSetLog;
        }
        linkLog = new EOLinkLog_V0(projectUID, setLog.getUid(), setLog.getModCount(), requirementLogUID, requirementLogModCount, ModuleIdentification.getRQM2ModuleID(), "RequirementRequirementSet"); //$NON-NLS-1$
        // The set link is added as an in link on the set log, while the state, version and
        // category links below go out from the requirement log.
        setLog.addInLink(linkLog);

        stateLog = (EOVersionedModuleData_V0) requirementKeystateLog.get(reqLogKey);
        if (stateLog != null) {
            linkLog = new EOLinkLog_V0(projectUID, stateLog.getUid(), stateLog.getModCount(), requirementLogUID, requirementLogModCount, ModuleIdentification.getRQM2ModuleID(),
                    "RequirementState"); //$NON-NLS-1$
            reqLog.addOutLink(linkLog);
        }
        // Keyversion positioning requires the requirement Log (same for category)
        versionLog = (EOVersionedModuleData_V0) requirementKeyversionLog.get(reqLogKey);
        if (versionLog != null) {
            linkLog = new EOLinkLog_V0(projectUID, versionLog.getUid(), versionLog.getModCount(), requirementLogUID, requirementLogModCount, ModuleIdentification.getRQM2ModuleID(),
                    "RequirementVersion"); //$NON-NLS-1$
            reqLog.addOutLink(linkLog);
        }
        categoryLog = (EOVersionedModuleData_V0) requirementKeycategoryLog.get(reqLogKey);
        if (categoryLog != null) {
            linkLog = new EOLinkLog_V0(projectUID, categoryLog.getUid(), categoryLog.getModCount(), requirementLogUID, requirementLogModCount, ModuleIdentification.getRQM2ModuleID(),
                    "RequirementCategory"); //$NON-NLS-1$
            reqLog.addOutLink(linkLog);
        }
    }

    /**
     * Builds a RequirementRequirement link for each old reference link, from the migrated item of
     * its linkable object UID to that of its module data UID. Both UIDs must be present in reqMap
     * because the lookups are dereferenced directly.
     */
    private static Collection migrateReqLinks(Map reqMap, Collection reqLinks, String projectUID) {
        EOLink_V0 oldLink;
        EOLink_V0 newLink;
        Collection newLinks = new ArrayList();
        for (Iterator i = reqLinks.iterator(); i.hasNext();) {
            oldLink = (EOLink_V0) i.next();
            newLink = new EOLink_V0(projectUID, ((EOModuleData_V0) reqMap.get(oldLink.getLinkableObjectUID())).getUid(), ((EOModuleData_V0) reqMap.get(oldLink.getModuleDataUID())).getUid(),
                    ModuleIdentification.getRQM2ModuleID(), "RequirementRequirement"); //$NON-NLS-1$
            newLinks.add(newLink);
        }
        return newLinks;
    }

    /**
     * Converts each decoded entry with extractSet and keeps only non-null results, so entries of
     * an unknown type shorten the list.
     */
    private static Collection restoreOldReqSets(Collection data) {
        Collection sets = new ArrayList(data.size());
        for (Iterator i = data.iterator(); i.hasNext();) {
            final Object element = i.next();
            final EOReqSet set = extractSet(element);
            if (set != null) {
                sets.add(set);
            }
        }
        return sets;
    }

    /**
     * Returns an EOReqSet as it is or converts an XML envelope through Converter. Any other type
     * is logged as an error and yields null.
     */
    private static EOReqSet extractSet(Object o) {
        if (o instanceof EOReqSet) {
            return (EOReqSet) o;
        } else if (o instanceof EOModuleXMLDataEnvelope_V0) {
            return Converter.convertEnvelopeIntoReqSet((EOModuleXMLDataEnvelope_V0) o);
        } else {
            logger.error("RQM2 OldRequirementDumpAgent.extractRequirement() -- Wrong type in dump file: " + o.getClass().getName()); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Same filtering as for sets, producing EORequirementNote objects.
     */
    private static Collection restoreOldNotes(Collection data) {
        Collection notes = new ArrayList(data.size());
        for (Iterator i = data.iterator(); i.hasNext();) {
            final Object element = i.next();
            final EORequirementNote note = extractNote(element);
            if (note != null) {
                notes.add(note);
            }
        }
        return notes;
    }

    /**
     * Returns a note as it is or converts an XML envelope through Converter. Any other type is
     * logged and yields null.
     */
    private static EORequirementNote extractNote(Object o) {
        if (o instanceof EORequirementNote) {
            return (EORequirementNote) o;
        } else if (o instanceof EOModuleXMLDataEnvelope_V0) {
            return Converter.convertEnvelopeIntoNote((EOModuleXMLDataEnvelope_V0) o);
        } else {
            logger.error("RQM2 OldRequirementDumpAgent.extractRequirement() -- Wrong type in dump file: " + o.getClass().getName()); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Same filtering, used both for the requirement file and for the log file.
     */
    private static Collection restoreOldRequirements(Collection data) {
        Collection requirements = new ArrayList(data.size());
        for (Iterator i = data.iterator(); i.hasNext();) {
            final Object element = i.next();
            final EORequirement req = extractRequirement(element);
            if (req != null) {
                requirements.add(req);
            }
        }
        return requirements;
    }

    /**
     * Handles three stored forms: EOReqOld is converted by its own createEORequirement,
     * EORequirement is returned as it is, and XML envelopes go through Converter.
     */
    private static EORequirement extractRequirement(Object o) {
        if (o instanceof EOReqOld) {
            return ((EOReqOld) o).createEORequirement();
        } else if (o instanceof EORequirement) {
            return (EORequirement) o;
        } else if (o instanceof EOModuleXMLDataEnvelope_V0) {
            return Converter.convertEnvelopeIntoRequirement((EOModuleXMLDataEnvelope_V0) o);
        } else {
            logger.error("RQM2 OldRequirementDumpAgent.extractRequirement() -- Wrong type in dump file: " + o.getClass().getName()); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Copies a set into an rqm2.set item that keeps the old UID, so setMap keys and item UIDs
     * agree. Missing creation or change dates become the current time. The modCount is copied
     * unchanged, unlike requirements, which get one added.
     */
    private static EOModuleData_V0 migrateReqSet(EOReqSet set, String projectUID) {
        final EOModuleData_V0 data = new EOModuleData_V0();
        data.setUid(set.getUID());
        data.setProjectUID(projectUID);
        data.setDatatypeUID("rqm2.set"); //$NON-NLS-1$

        data.addAttribute("set_description", set.getDescription()); //$NON-NLS-1$
        data.addAttribute("set_name", set.getSetName()); //$NON-NLS-1$
        // The stored pattern string is reduced to an index that depends only on its length; see
        // convertReqSetIDPattern.
        data.addAttribute("set_pattern", convertReqSetIDPattern(set.getReqIDPattern())); //$NON-NLS-1$
        data.addAttribute("set_prefix", set.getReqIDPrefix()); //$NON-NLS-1$
        data.addAttribute("set_prefix_default", Boolean.toString(set.isStandardPrefix())); //$NON-NLS-1$

        Timestamp timestamp = set.getDateOfCreation();
        if (timestamp == null) {
            timestamp = new Timestamp(System.currentTimeMillis());
        }
        data.addAttribute("abstractmoduledata_creationDate", Long.toString(timestamp.getTime())); //$NON-NLS-1$

        timestamp = set.getDateOfChange();
        if (timestamp == null) {
            timestamp = new Timestamp(System.currentTimeMillis());
        }
        data.addAttribute("abstractmoduledata_modificationDate", Long.toString(timestamp.getTime())); //$NON-NLS-1$
        data.addAttribute("abstractmoduledata_creator", set.getAuthor()); //$NON-NLS-1$
        data.addAttribute("abstractmoduledata_modifier", set.getModifier()); //$NON-NLS-1$
        data.addAttribute("abstractmoduledata_modificationCount", Integer.toString(set.getModCount())); //$NON-NLS-1$
        return data;
    }

    /**
     * Derives the index from the old pattern's length, capped at the number of entries in
     * ID_PATTERNS, minus one; the pattern's characters are not compared. Example: with five
     * entries, a pattern of length 3 gives min(3, 5) - 1 = 2, and one of length 8 gives 4.
     */
    private static String convertReqSetIDPattern(String oldPattern) {
        final String[] idPatterns = RequirementSetConstants.ID_PATTERNS;
        final int maxLength = idPatterns.length;
        int matchIndex = Math.min(oldPattern.length(), maxLength);
        int result = matchIndex - 1;
        return Integer.toString(result);
    }

    /**
     * Builds an rqm2.requirement item that keeps the old UID. Enumerated values are mapped through
     * AttributeValueConstants; an unknown value is logged and replaced by the mapping of an empty
     * input. Free-text fields, ID, initiator, creator and modifier are copied directly.
     */
    private static EOModuleData_V0 migrateRequirement(EORequirement req, String projectUID) {
        EOModuleData_V0 newReq = new EOModuleData_V0();
        newReq.setUid(req.getUID());
        newReq.setProjectUID(projectUID);
        newReq.setDatatypeUID("rqm2.requirement"); //$NON-NLS-1$

        newReq.addAttribute("req_description", req.getDescription()); //$NON-NLS-1$
        String dissatisfaction = AttributeValueConstants.getNewAttributeValue(req.getDissatisfaction());
        if (dissatisfaction == null) {
            logger.warn("Unknown value for dissatisfaction:" + req.getDissatisfaction()); //$NON-NLS-1$
            dissatisfaction = AttributeValueConstants.getNewAttributeValue(""); //$NON-NLS-1$
        }
        newReq.addAttribute("req_dissatisfaction", dissatisfaction); //$NON-NLS-1$
        String effort = AttributeValueConstants.getNewAttributeValue(req.getEffortToChange());
        if (effort == null) {
            logger.warn("Unknown value for effort: " + req.getEffortToChange() + " Replacing with default value"); //$NON-NLS-1$ //$NON-NLS-2$
            effort = AttributeValueConstants.getNewAttributeValue(""); //$NON-NLS-1$
        }
        newReq.addAttribute("req_effortToChange", effort); //$NON-NLS-1$
        newReq.addAttribute("req_fit", req.getFitCriterion()); //$NON-NLS-1$
        newReq.addAttribute("req_id", req.getId()); //$NON-NLS-1$
        String partAgree = AttributeValueConstants.getNewAttributeValue(req.getPartOfAgreement());
        if (partAgree == null) {
            logger.warn("Unknown value for part of agreement. Replacing with default value"); //$NON-NLS-1$
            partAgree = AttributeValueConstants.getNewAttributeValue(""); //$NON-NLS-1$
        }
        newReq.addAttribute("req_partOfAgreement", partAgree); //$NON-NLS-1$
        String priority = AttributeValueConstants.getNewAttributeValue(req.getPriority());
        if (priority == null) {
            logger.warn("Unknown value for priority. Replacing with default value"); //$NON-NLS-1$
            priority = AttributeValueConstants.getNewAttributeValue(""); //$NON-NLS-1$
        }
        newReq.addAttribute("req_priority", priority); //$NON-NLS-1$
        String probChange = AttributeValueConstants.getNewAttributeValue(req.getProbToChange());
        if (probChange == null) {
            logger.warn("Unknown value for probability of change. Replacing with default value"); //$NON-NLS-1$
            probChange = AttributeValueConstants.getNewAttributeValue(""); //$NON-NLS-1$
        }
        newReq.addAttribute("req_probabilityOfChange", probChange); //$NON-NLS-1$
        String satisfaction = AttributeValueConstants.getNewAttributeValue(req.getSatisfaction());
        if (satisfaction == null) {
            logger.warn("Unknown value for satisfaction. Replacing with default value"); //$NON-NLS-1$
            satisfaction = AttributeValueConstants.getNewAttributeValue(""); //$NON-NLS-1$
        }
        newReq.addAttribute("req_satisfaction", satisfaction); //$NON-NLS-1$
        newReq.addAttribute("req_title", req.getTitle()); //$NON-NLS-1$
        String type = AttributeValueConstants.getNewAttributeValue(req.getType());
        if (type == null) {
            logger.warn("Unknown value for type. Replacing with default value"); //$NON-NLS-1$
            type = AttributeValueConstants.getNewAttributeValue(""); //$NON-NLS-1$
        }
        newReq.addAttribute("req_type", type); //$NON-NLS-1$
        newReq.addAttribute("req_INITIATOR", req.getInitiator()); //$NON-NLS-1$
        newReq.addAttribute("abstractmoduledata_creator", req.getAuthor()); //$NON-NLS-1$
        newReq.addAttribute("abstractmoduledata_modifier", req.getModifier()); //$NON-NLS-1$
        // Example: old modCount 4 becomes 5, stored both as an attribute and as a field. The
        // oldReqLogMap keys in migrateData rely on this +1.
        int modCount = req.getModCount() + 1;
        newReq.addAttribute("abstractmoduledata_modificationCount", Integer.toString(modCount)); //$NON-NLS-1$
        newReq.setModCount(modCount);
        long lCreatDate;
        Date creationDate = req.getDateOfCreation();
        if (creationDate != null) {
            lCreatDate = creationDate.getTime();
        } else {
            // A missing creation date becomes the current time.
            lCreatDate = System.currentTimeMillis();
        }
        newReq.addAttribute("abstractmoduledata_creationDate", Long.toString(lCreatDate)); //$NON-NLS-1$
        long lModDate;
        Date modificationDate = req.getDateOfChange();
        if (modificationDate != null) {
            lModDate = modificationDate.getTime();
        } else {
            // A missing change date takes the creation date, so the modification date is never
            // earlier than creation.
            lModDate = lCreatDate;
        }
        newReq.addAttribute("abstractmoduledata_modificationDate", Long.toString(lModDate)); //$NON-NLS-1$
        // Add also the mod time to newRequirement for log creation
        newReq.setModTime(lModDate);
        return newReq;
    }

    /**
     * Reuses migrateRequirement for the log's content and then takes the UID from the current item
     * in reqMap. The log's old UID must be in reqMap, since the lookup is dereferenced directly.
     */
    private static EOVersionedModuleData_V0 migrateRequirementLog(EORequirement log, Map reqMap, String projectUID) {
        EOVersionedModuleData_V0 reqLog = new EOVersionedModuleData_V0(migrateRequirement(log, projectUID));
        reqLog.setUid(((EOModuleData_V0) reqMap.get(log.getUID())).getUid());
        return reqLog;
    }

    /**
     * Returns a new list sorted ascending by modTime, with ties broken by UID; the given
     * collection keeps its own order.
     */
    private static List sortLogs(Collection logs) {
        List logList = new ArrayList(logs);
        Collections.sort(logList, new Comparator() {
            @Override
			public int compare(Object o1, Object o2) {
                EOVersionedModuleData_V0 log1 = ((EOVersionedModuleData_V0) o1);
                EOVersionedModuleData_V0 log2 = ((EOVersionedModuleData_V0) o2);

                int timeCompare;
                // Explicit comparisons avoid narrowing a long difference to int. Example: two logs
                // at time 1000 with UIDs a and b tie on time, so a comes first.
                if (log1.getModTime() < log2.getModTime()) {
                    timeCompare = -1;
                } else if (log1.getModTime() > log2.getModTime()) {
                    timeCompare = 1;
                } else {
                    timeCompare = 0;
                }

                if (timeCompare != 0) {
                    return timeCompare;
                }

                return log1.getUid().compareTo(log2.getUid());
            }

        });
        return logList;
    }

    /**
     * For each historic log in sorted order, finds its old requirement by the log's UID/modCount
     * key and adds out links to its state, version and category logs. State logs must already
     * exist, and an unknown status is only logged. Version and category logs are created on first
     * use, keyed by the trimmed string, with modCount 1. Each log found is also recorded under the
     * requirement log's key in reqState, reqVersion or reqCategory.
     */
    private static void createAttributeLogs(String projectUID, List sortedRequirementLogs, Map requirementLogMap, Map stateMap, Map newStateKeyLogs, Map newVersionLogs, Map newCategoryLogs, Map reqState,
            Map reqVersion, Map reqCategory) {
        EOVersionedModuleData_V0 requirement;
        EORequirement oldRequirement;
        String oldState;
        EOModuleData_V0 newState;
        EOVersionedModuleData_V0 newStateLog;
        EOLinkLog_V0 link;
        String oldVersion;
        EOVersionedModuleData_V0 newVersion;
        String oldCategory;
        EOVersionedModuleData_V0 newCategory;

        for (Iterator i = sortedRequirementLogs.iterator(); i.hasNext();) {
            requirement = (EOVersionedModuleData_V0) i.next();
            oldRequirement = (EORequirement) requirementLogMap.get(getUIDVersionKey(requirement.getUid(), requirement.getModCount()));
            oldState = oldRequirement.getStatus().trim();
            // stateMap is keyed by trimmed status, the form createStateLinks stored. A status used
            // by no current requirement therefore finds no state.
            newState = (EOModuleData_V0) stateMap.get(oldState);
            if (newState != null) {
                newStateLog = (EOVersionedModuleData_V0) newStateKeyLogs.get(getUIDVersionKey(newState.getUid(), newState.getModCount()));
                link = new EOLinkLog_V0(projectUID, newStateLog.getUid(), newStateLog.getModCount(), requirement.getUid(), requirement.getModCount(), ModuleIdentification.getRQM2ModuleID(),
                        "RequirementState"); //$NON-NLS-1$
                requirement.addOutLink(link);
                reqState.put(getUIDVersionKey(requirement.getUid(), requirement.getModCount()), newStateLog);
            } else {
                logger.warn("Unknown state: " + oldState + " Ignoring."); //$NON-NLS-1$ //$NON-NLS-2$
            }
            oldVersion = oldRequirement.getVersion().trim();
            // Blank versions get no version log and no link, as in createVersions.
            if (oldVersion.length() > 0) {
                newVersion = (EOVersionedModuleData_V0) newVersionLogs.get(oldVersion);
                if (newVersion == null) {
                    // Example: logs using 1.0, 1.0 and 2.0 create two version logs, and the second
                    // 1.0 log reuses the first one.
                    newVersion = getNewVersionedModuleData("rqm2.version", projectUID); //$NON-NLS-1$
                    newVersion.addAttribute("version", oldVersion); //$NON-NLS-1$
                    newVersionLogs.put(oldVersion, newVersion);
                }
                link = new EOLinkLog_V0(projectUID, newVersion.getUid(), newVersion.getModCount(), requirement.getUid(), requirement.getModCount(), ModuleIdentification.getRQM2ModuleID(),
                        "RequirementVersion"); //$NON-NLS-1$
                requirement.addOutLink(link);
                reqVersion.put(getUIDVersionKey(requirement.getUid(), requirement.getModCount()), newVersion);
            }
            oldCategory = oldRequirement.getCategory().trim();
            // Categories follow the same rule: blank strings are skipped and each distinct trimmed
            // string gets one category log.
            if (oldCategory.length() > 0) {
                newCategory = (EOVersionedModuleData_V0) newCategoryLogs.get(oldCategory);
                if (newCategory == null) {
                    newCategory = getNewVersionedModuleData("rqm2.category", projectUID); //$NON-NLS-1$
                    newCategory.addAttribute("category", oldCategory); //$NON-NLS-1$
                    newCategoryLogs.put(oldCategory, newCategory);
                }
                link = new EOLinkLog_V0(projectUID, newCategory.getUid(), newCategory.getModCount(), requirement.getUid(), requirement.getModCount(), ModuleIdentification.getRQM2ModuleID(),
                        "RequirementCategory"); //$NON-NLS-1$
                requirement.addOutLink(link);
                reqCategory.put(getUIDVersionKey(requirement.getUid(), requirement.getModCount()), newCategory);
            }
        }
    }

    /**
     * Turns a note into an rqm2.stamp item that keeps the note's UID. Text, both dates, author,
     * modifier and modCount are copied unchanged.
     */
    private static EOModuleData_V0 migrateStamp(EORequirementNote note, String projectUID) {
        EOModuleData_V0 stamp = new EOModuleData_V0();
        stamp.setUid(note.getUID());
        stamp.setProjectUID(projectUID);
        stamp.setDatatypeUID("rqm2.stamp"); //$NON-NLS-1$
        stamp.addAttribute("stamp_text", note.getText()); //$NON-NLS-1$
        stamp.addAttribute("abstractmoduledata_creationDate", Long.toString(note.getDateCreation().getTime())); //$NON-NLS-1$
        stamp.addAttribute("abstractmoduledata_modificationDate", Long.toString(note.getDateModification().getTime())); //$NON-NLS-1$
        stamp.addAttribute("abstractmoduledata_creator", note.getAuthorName()); //$NON-NLS-1$
        stamp.addAttribute("abstractmoduledata_modifier", note.getModifier()); //$NON-NLS-1$
        stamp.addAttribute("abstractmoduledata_modificationCount", Integer.toString(note.getModCount())); //$NON-NLS-1$
        return stamp;
    }

    /**
     * Copies each module UE link whose data UID belongs to a migrated requirement into a
     * RequirementUniqueElement link under the rqm2 module ID, pointing at that requirement item.
     * Other links are dropped without a log entry.
     */
    private static Collection migrateModuleUELinks(Collection oldLinks, String projectUID, Map reqMap) {
        Collection newLinks = new ArrayList();
        EOLinkUE_V0 oldLink;
        EOModuleData_V0 requirement;
        EOLink_V0 newLink;
        for (Iterator i = oldLinks.iterator(); i.hasNext();) {
            oldLink = (EOLinkUE_V0) i.next();
            requirement = (EOModuleData_V0) reqMap.get(oldLink.getDataUID());
            if (requirement != null) {
                newLink = new EOLink_V0(oldLink, "RequirementUniqueElement", // newLinkTypeID //$NON-NLS-1$
                        ModuleIdentification.getRQM2ModuleID());
                newLink.setProjectUID(projectUID);
                newLinks.add(newLink);
                // The list holds the link object itself, so setting the data UID after adding
                // still changes the stored link.
                newLink.setModuleDataUID(requirement.getUid());
            }
        }
        return newLinks;
    }

    /**
     * Copies each frame UE link whose module data UID maps to a migrated requirement and retypes
     * it as RequirementUniqueElement under the rqm2 module ID. Links without a requirement are
     * logged and not copied, while migrateData still removes the originals.
     */
    private static Collection migrateFrameUELinks(Collection oldLinks, String projectUID, Map reqMap) {
        Collection newLinks = new ArrayList();
        EOLink_V0 oldLink;
        EOModuleData_V0 requirement;
        EOLink_V0 newLink;
        for (Iterator i = oldLinks.iterator(); i.hasNext();) {
            oldLink = (EOLink_V0) i.next();
            requirement = (EOModuleData_V0) reqMap.get(oldLink.getModuleDataUID());
            if (requirement != null) {
                newLink = new EOLink_V0(oldLink);
                newLink.setLinkTypeID("RequirementUniqueElement"); //$NON-NLS-1$
                newLink.setModuleID(ModuleIdentification.getRQM2ModuleID());
                newLink.setProjectUID(projectUID);
                newLink.setModuleDataUID(requirement.getUid());
                newLinks.add(newLink);
            } else {
                logger.warn("UE link without requirement: " + oldLink.toString()); //$NON-NLS-1$
            }
        }
        return newLinks;
    }

    /**
     * Creates one rqm2.stampCategory per distinct trimmed note category, an empty name included,
     * and links each note's stamp to it. New categories also go into categoryUIDMap by UID.
     * Returns a map from stamp item to category item, from which migrateData builds the stamp
     * logs. Every note must have a stamp in oldNewStampsMapping, which is why orphan notes were
     * removed earlier.
     */
    private static Map createStampCategoriesAndLinks(Map oldNewStampsMapping, Collection oldNotes, Collection newLinks, String projectUID, Map categoryUIDMap) {
        // Mapping Stamp to Category
        Map usedCategories = new HashMap();
        Map stampCategoryMap = new HashMap();
        for (Iterator i = oldNotes.iterator(); i.hasNext();) {
            EORequirementNote note = (EORequirementNote) i.next();
            String categoryName = note.getCategory().trim();
            EOModuleData_V0 category;
            if (usedCategories.containsKey(categoryName)) {
                category = (EOModuleData_V0) usedCategories.get(categoryName);
            } else {
                category = getNewModuleData("rqm2.stampCategory", projectUID); //$NON-NLS-1$
                category.addAttribute("stampCategoryName", categoryName); //$NON-NLS-1$
                usedCategories.put(categoryName, category);
                categoryUIDMap.put(category.getUid(), category);
            }
            EOModuleData_V0 stamp = (EOModuleData_V0) oldNewStampsMapping.get(note.getUID());

            // link stamp to its category
            EOLink_V0 link = new EOLink_V0(projectUID, category.getUid(), stamp.getUid(), ModuleIdentification.getRQM2ModuleID(), "StampStampCategory"); //$NON-NLS-1$
            newLinks.add(link);
            // Keyed by the stamp object itself, so a lookup needs the same instance.
            stampCategoryMap.put(stamp, category);
        }
        return stampCategoryMap;
    }

    /**
     * Creates one rqm2.category per distinct non-blank trimmed category, links it to every
     * requirement that uses it and records requirement UID to category in reqUIDcategory. Example:
     * categories " A", "A" and "" give one category A with two links. Returns the distinct
     * categories.
     */
    private static Collection createRequirementCategories(Collection oldRequirements, Map reqMap, Collection newLinks, Map reqUIDcategory, String projectUID) {
        // Mapping requirement to Category
        Map usedCategories = new HashMap();
        for (Iterator i = oldRequirements.iterator(); i.hasNext();) {
            EORequirement oldReq = (EORequirement) i.next();
            String categoryName = oldReq.getCategory().trim();

            if (categoryName.length() > 0) {
                EOModuleData_V0 category;
                if (usedCategories.containsKey(categoryName)) {
                    category = (EOModuleData_V0) usedCategories.get(categoryName);
                } else {
                    category = getNewModuleData("rqm2.category", projectUID); //$NON-NLS-1$
                    category.addAttribute("category", categoryName); //$NON-NLS-1$
                    usedCategories.put(categoryName, category);
                }
                EOModuleData_V0 newReq = (EOModuleData_V0) reqMap.get(oldReq.getUID());
                EOLink_V0 link = new EOLink_V0(projectUID, category.getUid(), newReq.getUid(), ModuleIdentification.getRQM2ModuleID(), "RequirementCategory"); //$NON-NLS-1$
                newLinks.add(link);
                reqUIDcategory.put(newReq.getUid(), category);
            }
        }
        return usedCategories.values();
    }

    /**
     * Same scheme for versions: one rqm2.version per distinct non-blank trimmed version string,
     * linked to each requirement that uses it and recorded in reqUIDversion. Example: 1.0, 1.0 and
     * 2.0 yield two version items and three links.
     */
    private static Collection createVersions(Collection oldRequirements, Map reqMap, Collection newLinks, Map reqUIDversion, String projectUID) {
        // Mapping requirement to version
        Map usedVersions = new HashMap();
        for (Iterator i = oldRequirements.iterator(); i.hasNext();) {
            EORequirement requirement = (EORequirement) i.next();
            String versionName = getVersion(requirement);

            if (versionName.length() > 0) {
                EOModuleData_V0 version;
                if (usedVersions.containsKey(versionName)) {
                    version = (EOModuleData_V0) usedVersions.get(versionName);
                } else {
                    version = getNewModuleData("rqm2.version", projectUID); //$NON-NLS-1$
                    version.addAttribute("version", versionName); //$NON-NLS-1$
                    usedVersions.put(versionName, version);
                }
                EOModuleData_V0 newRequirement = (EOModuleData_V0) reqMap.get(requirement.getUID());
                EOLink_V0 link = new EOLink_V0(projectUID, version.getUid(), newRequirement.getUid(), ModuleIdentification.getRQM2ModuleID(), "RequirementVersion"); //$NON-NLS-1$
                newLinks.add(link);
                reqUIDversion.put(newRequirement.getUid(), version);
            }
        }
        return usedVersions.values();
    }

    /**
     * Creates an rqm2.requirementState item the first time each trimmed status appears. It gets a
     * new UID, modCount 1 and the current time as both dates, and its creator and modifier are the
     * modifier of the requirement that first used the status. Each requirement with a non-blank
     * status gets a RequirementState link and an entry in reqUIDstate.
     */
    private static void createStateLinks(Collection oldRequirements, Map reqMap, Collection newLinks, Map states, Map reqUIDstate, String projectUID) {
        // Mapping requirement to state
        for (Iterator i = oldRequirements.iterator(); i.hasNext();) {
            EORequirement oldReq = (EORequirement) i.next();
            EOModuleData_V0 newReq = (EOModuleData_V0) reqMap.get(oldReq.getUID());
            String status = oldReq.getStatus() == null ? null : oldReq.getStatus().trim();
            // A null, empty or blank status gets no state and no link.
            if (status != null && !status.equals("")) { //$NON-NLS-1$
                EOModuleData_V0 newState = (EOModuleData_V0) states.get(status);
                if (newState == null) {
                    // New states
                    newState = new EOModuleData_V0();
                    newState.setDatatypeUID("rqm2.requirementState"); //$NON-NLS-1$
                    newState.setProjectUID(projectUID);
                    newState.setUid(UUIDGenerator.getUniqueID());
                    newState.setModCount(1);
                    newState.setModTime(System.currentTimeMillis());
                    newState.addAttribute("requirementStateSetState", status); //$NON-NLS-1$
                    newState.addAttribute("abstractmoduledata_modificationDate", Long.toString(newState.getModTime())); //$NON-NLS-1$
                    newState.addAttribute("abstractmoduledata_creationDate", Long.toString(newState.getModTime())); //$NON-NLS-1$
                    newState.addAttribute("abstractmoduledata_creator", oldReq.getModifier()); //$NON-NLS-1$
                    newState.addAttribute("abstractmoduledata_modifier", oldReq.getModifier()); //$NON-NLS-1$
                    newState.addAttribute("abstractmoduledata_modificationCount", "1"); //$NON-NLS-1$ //$NON-NLS-2$
                    
                    states.put(status, newState);
                }
                EOLink_V0 link = new EOLink_V0(projectUID, newState.getUid(), newReq.getUid(), ModuleIdentification.getRQM2ModuleID(), "RequirementState"); //$NON-NLS-1$
                newLinks.add(link);
                reqUIDstate.put(newReq.getUid(), newState);
            }
        }
    }

    /**
     * Trimmed in the same way as createAttributeLogs trims historic versions, so current and
     * historic items share their map keys.
     */
    private static String getVersion(EORequirement req) {
        return req.getVersion().trim();
    }

    /**
     * Builds a new item with a unique UID, modCount 1 as both field and attribute, and the current
     * time as creation date, modification date and modTime. Callers add their own identifying
     * attribute.
     */
    private static EOModuleData_V0 getNewModuleData(String dataTypeUID, String projectUID) {
        EOModuleData_V0 data = new EOModuleData_V0();
        long currentTime = System.currentTimeMillis();
        int modCount = 1;
        data.setProjectUID(projectUID);
        data.setDatatypeUID(dataTypeUID);
        data.addAttribute("abstractmoduledata_creationDate", Long.toString(currentTime)); //$NON-NLS-1$
        data.addAttribute("abstractmoduledata_modificationDate", Long.toString(currentTime)); //$NON-NLS-1$
        data.setModTime(currentTime);
        data.addAttribute("abstractmoduledata_modificationCount", Integer.toString(modCount)); //$NON-NLS-1$
        data.setModCount(modCount);
        data.setUid(UUIDGenerator.getUniqueID());
        return data;
    }

    /**
     * Wraps a new item as a log and sets the log's modCount to 1 explicitly.
     */
    private static EOVersionedModuleData_V0 getNewVersionedModuleData(String dataTypeUID, String projectUID) {
        EOVersionedModuleData_V0 version = new EOVersionedModuleData_V0(getNewModuleData(dataTypeUID, projectUID));
        version.setModCount(1);
        return version;
    }

    /**
     * Link all sets with their parent
     */
    private static void createSetLinks(Collection oldSets, Map mapOldNewSets, Collection newLinks, String projectUID) {
        for (Iterator i = oldSets.iterator(); i.hasNext();) {
            EOReqSet oldSet = (EOReqSet) i.next();
            EOModuleData_V0 newSet = (EOModuleData_V0) mapOldNewSets.get(oldSet.getUID());
            String parentUID = oldSet.getParentUID();
            // Sets with a null parent get no link. A non-null parent UID must belong to a migrated
            // set, since the lookup is dereferenced.
            if (parentUID != null) {
                EOModuleData_V0 parent = (EOModuleData_V0) mapOldNewSets.get(parentUID);
                EOLink_V0 link = new EOLink_V0(projectUID, parent.getUid(), newSet.getUid(), ModuleIdentification.getRQM2ModuleID(), "RequirementSetRequirementSet"); //$NON-NLS-1$
                newLinks.add(link);
            }
        }
    }

    /**
     * Links every requirement to the set named by its reqsetUID and records that set in reqUIDset.
     * createLogAttributeLinks uses this for logs that match no historic log.
     */
    private static void createReqSetLinks(Collection requirements, Map setMap, Map reqMap, Collection newLinks, String projectUID, Map reqUIDset) {
        for (Iterator i = requirements.iterator(); i.hasNext();) {
            EORequirement oldReq = (EORequirement) i.next();
            EOModuleData_V0 newReq = (EOModuleData_V0) reqMap.get(oldReq.getUID());
            EOModuleData_V0 set = (EOModuleData_V0) setMap.get(oldReq.getReqsetUID());
            EOLink_V0 link = new EOLink_V0(projectUID, set.getUid(), newReq.getUid(), ModuleIdentification.getRQM2ModuleID(), "RequirementRequirementSet"); //$NON-NLS-1$
            newLinks.add(link);
            reqUIDset.put(newReq.getUid(), set);
        }
    }

    /**
     * Always returns a new empty map; createStateLinks adds the states, keyed by trimmed status.
     */
    private static Map createInitialRequirementStates(String projectUID) {
        // States are created on demand while linking the requirements
        return new HashMap();
    }

    /** Map of UID/version key to state log */
    private static Map createInitialRequirementStateLogs(Map states) {
        // One log per state, keyed by the log's UID and modCount, the form that the state lookups
        // in migrateData's helpers rebuild.
        Map stateLogs = new HashMap(states.size());
        for (Iterator i = states.entrySet().iterator(); i.hasNext();) {
            Map.Entry mapEntry = (Map.Entry) i.next();
            EOVersionedModuleData_V0 stateLog = new EOVersionedModuleData_V0((EOModuleData_V0) mapEntry.getValue());
            stateLogs.put(getUIDVersionKey(stateLog.getUid(), stateLog.getModCount()), stateLog);
        }
        return stateLogs;
    }

    /**
     * Composite key for all UID/modCount maps. Example: UID u1 with modCount 3 gives "UID:
     * u1modCount: 3".
     */
    private static String getUIDVersionKey(String UID, int modCount) {
        return "UID: " + UID + "modCount: " + modCount; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
