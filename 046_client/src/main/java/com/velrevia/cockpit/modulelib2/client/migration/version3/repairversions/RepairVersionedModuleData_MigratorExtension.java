/*
 * Fills gaps in the version history of versioned module data and removes links to versions that do
 * not exist. Each call to constructMigrator adds a new task. The task's scanners record the
 * current item and the set of stored mod counts per UID. A common migrator then plans, for every
 * UID, how each missing version from 1 to the highest is filled, either by copying the next stored
 * version or by creating the version from the current item, and marks those versions as existing.
 * The versioned item migrator then drops versions above the highest, removes links whose target
 * version is absent, and carries out the planned copies. The scanners must run before the common
 * migrator, and the common migrator before the versioned migrator, because each step reads the
 * maps the previous one fills.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.repairversions;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLog_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.ICommonModuleDataMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IGenericItemMigratorTask;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataMigrationProcessor;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataMigrationProcessorConstructor;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataMigratorExtension;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataScanner;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IVersionedItemMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IVersionedModuleDataScanner;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.VersionedModuleDataID;
import com.velrevia.lib.java.New;
import com.velrevia.lib.java.collectionmaps.CollectionMap;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * This extension works on the module data of all data types that use
 * versioning.
 */
public class RepairVersionedModuleData_MigratorExtension implements IModuleDataMigratorExtension {

    private static final ILogger LOGGER = Logger.getLogger(RepairVersionedModuleData_MigratorExtension.class);

    /**
     * Versions are numbered from 1, and the gap-filling loop starts here.
     */
    private static final int MODIFICATION_COUNT_INITIALVERSION = 1;
    /**
     * getExistingVersions returns this set for unknown UIDs; addToSortedSetMap never writes into
     * it, because it puts a new set into the map whenever an entry is missing.
     */
    private static final SortedSet<Integer> EMPTY_VERSIONS_SET = new TreeSet<Integer>(); // shared instance, never modified

    public void constructMigrator(IModuleDataMigrationProcessorConstructor migratorConstructor) {

        migratorConstructor.addTask(new IGenericItemMigratorTask() {

            // Current item per UID; a later scan of the same UID replaces the earlier entry.
            private final Map<String, EOModuleData_V0> uid_2_moduleData = new HashMap<String, EOModuleData_V0>();
            // Mod counts per UID, filled first from scanned versions and then extended by the
            // common migrator with every version it plans to fill, so the link check counts filled
            // versions as existing.
            private final Map<String, SortedSet<Integer>> uid_2_exisitingVersions = new HashMap<String, SortedSet<Integer>>();
            // Maps a stored version to the mod counts to be created as copies of it once that
            // version reaches the versioned item migrator.
            private final CollectionMap<VersionedModuleDataID, Integer> versionedCopyInstructions = new SetMap<VersionedModuleDataID, Integer>();

            public void installMigratorProcessors(IModuleDataMigrationProcessor genericItemMigrator) {
                genericItemMigrator.addItemScanner(null, new IModuleDataScanner() {

                    public void scanModuleData(EOModuleData_V0 item) {
                        uid_2_moduleData.put(item.getUid(), item);
                    }
                });

                genericItemMigrator.addVersionedItemScanner(null, new IVersionedModuleDataScanner() {

                    public void scanVersionedModuleData(EOVersionedModuleData_V0 item) {
                        addToSortedSetMap(uid_2_exisitingVersions, item.getUid(), item.getModCount());
                    }
                });

                // Must run after both scanners, since it reads the maps they fill.
                genericItemMigrator.addCommonMigrator(new ICommonModuleDataMigrator() {

                    public void migrateModuleData() {
                        // The union covers UIDs that have only a current item, only stored
                        // versions, or both.
                        Set<String> allUIDs = New.hashSet(uid_2_moduleData.size() + uid_2_exisitingVersions.size());
                        allUIDs.addAll(uid_2_moduleData.keySet());
                        allUIDs.addAll(uid_2_exisitingVersions.keySet());

                        for (String uid : allUIDs) {
                            EOModuleData_V0 currentModuleData = uid_2_moduleData.get(uid);
                            SortedSet<Integer> existingVersions = getExistingVersions(uid);
                            // The current item's mod count is used if there is one, otherwise the
                            // highest stored version; 0 makes the loop below do nothing.
                            int highestVersionNumber = getHighestVersionNumber(currentModuleData, existingVersions);

                            // Example: current mod count 5 and stored versions {2,4}: version 1 is
                            // copied from 2, version 3 from 4, version 5 is created from the
                            // current item, and the set becomes {1,2,3,4,5}.
                            for (int modCount = MODIFICATION_COUNT_INITIALVERSION; modCount <= highestVersionNumber; modCount++) {
                                Integer version = Integer.valueOf(modCount);
                                // The next stored version at or above modCount; adding modCount to
                                // this same set inside the loop does not affect later lookups,
                                // since each later modCount is larger.
                                SortedSet<Integer> tail = existingVersions.tailSet(version);

                                Integer matchingExistingVersion;
                                // Stored versions above the highest are not used as sources; for
                                // example, with current mod count 3 and only version 5 stored,
                                // versions 1 to 3 are created from the current item.
                                if (tail.isEmpty() || tail.first().intValue() > highestVersionNumber) {
                                    matchingExistingVersion = null;
                                } else {
                                    matchingExistingVersion = tail.iterator().next();
                                }

                                if (matchingExistingVersion != null) {
                                    // A version that already exists needs nothing; a gap is filled
                                    // from the next newer version, and the copy waits until that
                                    // version is migrated.
                                    if (matchingExistingVersion.intValue() != modCount) {
                                        versionedCopyInstructions.add(new VersionedModuleDataID(uid, matchingExistingVersion.intValue()), version);

                                        // Recording the filled version lets links pointing to it
                                        // pass the link check.
                                        addToSortedSetMap(uid_2_exisitingVersions, uid, modCount);

                                        LOGGER.debug("Module data " + uid + "/" + modCount + " in project " + genericItemMigrator.getProjectUID()
                                                + " was missing and therefore replaced with the newer version " + matchingExistingVersion + ".");
                                    }
                                } else {
                                    if (currentModuleData != null) {
                                        // No stored version is in range, so the gap is created
                                        // directly from the current item.
                                        genericItemMigrator.createVersionedData(currentModuleData, modCount);

                                        addToSortedSetMap(uid_2_exisitingVersions, uid, modCount);

                                        LOGGER.debug("Module data " + uid + "/" + modCount + " in project " + genericItemMigrator.getProjectUID()
                                                + " was missing and therefore replaced with the current version " + currentModuleData.getModCount() + ".");
                                    } else {
                                        if (!existingVersions.isEmpty()) {
                                            int highestExistingVersion = existingVersions.last().intValue();

                                            versionedCopyInstructions.add(new VersionedModuleDataID(uid, highestExistingVersion), version);

                                            addToSortedSetMap(uid_2_exisitingVersions, uid, modCount);

                                            LOGGER.debug("Module data " + uid + "/" + modCount + " in project " + genericItemMigrator.getProjectUID()
                                                    + " was missing and therefore replaced with the newest version " + highestExistingVersion + ".");
                                        } else {
                                            LOGGER.debug("Module data " + uid + "/" + modCount + " in project " + genericItemMigrator.getProjectUID()
                                                    + " was deleted, but still referenced in some archived items.");
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                genericItemMigrator.addVersionedItemMigrator(null, new IVersionedItemMigrator() {

                    public boolean migrateVersionedModuleData(EOVersionedModuleData_V0 item) {
                        String uid = item.getUid();

                        EOModuleData_V0 currentModuleData = uid_2_moduleData.get(uid);
                        SortedSet<Integer> existingVersions = getExistingVersions(uid);
                        // Computed from the map as extended by the common migrator, so it agrees
                        // with the planning step.
                        int highestVersionNumber = getHighestVersionNumber(currentModuleData, existingVersions);

                        boolean keepItem;

                        // Versions above the highest are not kept, for example version 5 when the
                        // current item is at mod count 3.
                        if (item.getModCount() <= highestVersionNumber) {
                            String itemUID = item.getUid();

                            // Links are walked through the iterator so that the helper can remove
                            // entries during the walk.
                            for (Iterator<EOLinkLog_V0> linkIterator = item.getOutLinks().iterator(); linkIterator.hasNext();) {
                                EOLinkLog_V0 link = linkIterator.next();
                                String linkedUID = link.getLinkableObjectUID();
                                int linkedVersion = link.getLinkableObjectVersion();

                                deleteLinkIfTargetNonExisting(item, itemUID, linkIterator, linkedUID, linkedVersion, "outgoing");
                            }

                            // For in-links, the other end is given by the module data UID and
                            // version rather than by the linkable object fields used for
                            // out-links.
                            for (Iterator<EOLinkLog_V0> inLinkIterator = item.getInLinks().iterator(); inLinkIterator.hasNext();) {
                                EOLinkLog_V0 link = inLinkIterator.next();
                                String linkedUID = link.getModuleDataUID();
                                int linkedVersion = link.getModuleDataVersion();

                                deleteLinkIfTargetNonExisting(item, itemUID, inLinkIterator, linkedUID, linkedVersion, "incoming");
                            }

                            VersionedModuleDataID thisVersion = new VersionedModuleDataID(item);

                            // Copies are requested only after the links have been pruned, one for
                            // each gap planned to be filled from this version.
                            for (Integer targetVersion : versionedCopyInstructions.get(thisVersion)) {
                                genericItemMigrator.createVersionedData(item, targetVersion.intValue());
                            }

                            keepItem = true;
                        } else {
                            keepItem = false;
                        }

                        return keepItem;
                    }

                    // Removes a link when its target version is missing from the existing set,
                    // which includes filled gaps, or lies above that target's highest version,
                    // meaning the target version is being dropped.
                    private void deleteLinkIfTargetNonExisting(EOVersionedModuleData_V0 item, String itemUID, Iterator<EOLinkLog_V0> linkIterator, String linkedUID, int linkedVersion,
                            String linkType) {
                        SortedSet<Integer> existingVersions = uid_2_exisitingVersions.get(linkedUID);

                        // An unknown target UID gets the empty set, so links to it are always
                        // removed.
                        if (existingVersions == null) {
                            existingVersions = EMPTY_VERSIONS_SET;
                        }

                        if (!existingVersions.contains(linkedVersion) || linkedVersion > getHighestVersionNumber(uid_2_moduleData.get(linkedUID), existingVersions)) {
                            LOGGER.debug("Referenced module data " + linkedUID + "/" + linkedVersion + " in project " + genericItemMigrator.getProjectUID()
                                    + " not exisiting; deleted " + linkType + " reference from module data " + itemUID + "/" + item.getModCount() + ".");
                            linkIterator.remove();
                        }
                    }
                });
            }

            // Creates a UID's set on first use; the stored set itself is modified, so callers
            // already holding it see the additions.
            private void addToSortedSetMap(Map<String, SortedSet<Integer>> sortedSetMap, String uid, int version) {
                SortedSet<Integer> versions = sortedSetMap.get(uid);

                if (versions == null) {
                    versions = new TreeSet<Integer>();
                    sortedSetMap.put(uid, versions);
                }

                versions.add(Integer.valueOf(version));
            }

            // The same rule serves planning, dropping and link checks, so all three agree on the
            // top version.
            private int getHighestVersionNumber(EOModuleData_V0 currentModuleData, SortedSet<Integer> existingVersions) {
                int highestVersionNumber;

                if (currentModuleData != null) {
                    highestVersionNumber = currentModuleData.getModCount();
                } else {
                    if (!existingVersions.isEmpty()) {
                        highestVersionNumber = existingVersions.last().intValue();
                    } else {
                        highestVersionNumber = 0;
                    }
                }

                return highestVersionNumber;
            }

            // Never returns null; the result may be the shared empty set, which callers must not
            // modify.
            private SortedSet<Integer> getExistingVersions(String uid) {
                SortedSet<Integer> existingVersions = uid_2_exisitingVersions.get(uid);

                if (existingVersions == null) {
                    existingVersions = EMPTY_VERSIONS_SET;
                }

                return existingVersions;
            }
        });
    }
}
