/*
 * Replaces a link from items of one data type to items of a linked data type with an enumeration
 * custom property whose value carries the linked item's UID and name. installMigratorProcessors
 * registers callbacks on the processor. Scanners record linked item names, both current and per
 * version, and record the link pairs. The linked data type and its links are marked for deletion.
 * A common migrator creates the property type from the collected names, and item migrators set the
 * property on each linking item. The item migrators read the maps and customPropertyTypeID filled
 * by the earlier callbacks, so the processor must run the scanners first and the common migrator
 * before the item migrators.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLog_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.lib.UUIDGenerator;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LinkedAttributeToEnumerationCustomPropertyMigrator implements IGenericItemMigratorTask {

    private final String dataTypeID;
    private final String attributeRoleID;
    private final String linkedObjektDataTypeID;
    private final String nameAttributeTypeID;
    private final String linkTypeID;
    private final String humanreadableID;
    private final String displayName;
    private final int position;
    /**
     * Name per UID of current linked items; only non-empty names are stored, and this map feeds
     * both the enumeration value range and the unversioned item migrator.
     */
    private final Map<String, String> linkedObjectUID_2_LinkedObjetName;
    /**
     * Name per UID and modification count of versioned linked items, so a versioned item resolves
     * the name of the exact linked version it points to.
     */
    private final Map<VersionedModuleDataID, String> versionedLinkedObjectUID_2_LinkedObjetName;
    /**
     * Linked UID per linking UID; if an item has several links of this type, the last one scanned
     * wins because put overwrites.
     */
    private final Map<String, String> objectUID_2_linkedObjectUID;
    /**
     * Null until the common migrator runs; every value written by
     * transformAttributeToCustomProperty refers to this instance.
     */
    private EOAttributeTypeID_V0 customPropertyTypeID;

    /**
     * Only stores configuration; displayName and position go unchanged to
     * createCustomPropertyType, while the type name "enumeration_string_single" is fixed in the
     * common migrator.
     */
    public LinkedAttributeToEnumerationCustomPropertyMigrator(String dataTypeID, String attributeRoleID, String linkedObjektDataTypeID, String nameAttributeTypeID, String linkTypeID,
            String humanreadableID, String displayName, int position) {
        this.linkedObjectUID_2_LinkedObjetName = new HashMap<String, String>();
        this.versionedLinkedObjectUID_2_LinkedObjetName = new HashMap<VersionedModuleDataID, String>();
        this.objectUID_2_linkedObjectUID = new HashMap<String, String>();
        this.customPropertyTypeID = null;

        this.dataTypeID = dataTypeID;
        this.attributeRoleID = attributeRoleID;
        this.linkedObjektDataTypeID = linkedObjektDataTypeID;
        this.nameAttributeTypeID = nameAttributeTypeID;
        this.linkTypeID = linkTypeID;
        this.humanreadableID = humanreadableID;
        this.displayName = displayName;
        this.position = position;
    }

    public void installMigratorProcessors(IModuleDataMigrationProcessor genericItemMigrator) {
        genericItemMigrator.addItemScanner(linkedObjektDataTypeID, new IModuleDataScanner() {

            public void scanModuleData(EOModuleData_V0 item) {
                String name = item.getAttribute(LinkedAttributeToEnumerationCustomPropertyMigrator.this.nameAttributeTypeID);
                // Missing or empty names are skipped, so such linked items add no enumeration
                // value, and items linked to them get no property.
                if (name != null && name.length() > 0) {
                    linkedObjectUID_2_LinkedObjetName.put(item.getUid(), name);
                }
            }
        });

        genericItemMigrator.addVersionedItemScanner(linkedObjektDataTypeID, new IVersionedModuleDataScanner() {

            public void scanVersionedModuleData(EOVersionedModuleData_V0 item) {
                String name = item.getAttribute(LinkedAttributeToEnumerationCustomPropertyMigrator.this.nameAttributeTypeID);
                if (name != null && name.length() > 0) {
                    versionedLinkedObjectUID_2_LinkedObjetName.put(new VersionedModuleDataID(item), name);
                }
            }
        });

        // Requests deletion of the whole linked data type; from then on its names exist only in
        // the maps filled by the scanners.
        genericItemMigrator.deleteDataType(linkedObjektDataTypeID);

        genericItemMigrator.addLinkScanner(linkTypeID, new ILinkScanner() {

            public void scanLink(String objectUID, String linkedObjectUID) {
                objectUID_2_linkedObjectUID.put(objectUID, linkedObjectUID);
            }
        });

        // Links of this type between the two data types are removed the same way, after the link
        // scanner has recorded them in objectUID_2_linkedObjectUID.
        genericItemMigrator.deleteLinks(linkTypeID, dataTypeID, linkedObjektDataTypeID);

        genericItemMigrator.addCommonMigrator(new ICommonModuleDataMigrator() {

            public void migrateModuleData() {
                // A new unique ID is generated each time this runs and paired with the configured
                // human-readable ID.
                customPropertyTypeID = new EOAttributeTypeID_V0(UUIDGenerator.getUniqueID(), humanreadableID);

                // The value range is built only from names of current linked items, not from
                // versioned names.
                EnumAttributeValueConverter attributeValueConverter = new EnumAttributeValueConverter(linkedObjectUID_2_LinkedObjetName);

                EOEncodableObject eoValueRange = attributeValueConverter.getValueRange();

                genericItemMigrator.createCustomPropertyType(dataTypeID, attributeRoleID, customPropertyTypeID, displayName, position, "enumeration_string_single", eoValueRange);
            }
        });

        genericItemMigrator.addItemMigrator(dataTypeID, new IModuleDataMigrator() {

            public boolean migrateModuleData(EOModuleData_V0 item) {
                // Items without a scanned link get no property; otherwise the linked UID is passed
                // on as the value together with its name.
                String value = objectUID_2_linkedObjectUID.get(item.getUid());
                if (value != null) {
                    // Null when the linked item had no usable name, in which case
                    // transformAttributeToCustomProperty writes nothing.
                    String name = linkedObjectUID_2_LinkedObjetName.get(value);

                    transformAttributeToCustomProperty(item, value, name);
                }

                return true;
            }
        });

        genericItemMigrator.addVersionedItemMigrator(dataTypeID, new IVersionedItemMigrator() {

            public boolean migrateVersionedModuleData(EOVersionedModuleData_V0 item) {
                VersionedModuleDataID linkedObjectID = null;

                // The link is read from this version's own out-links, so the name comes from the
                // linked version it referenced; only the first link of linkTypeID is used.
                for (Iterator<EOLinkLog_V0> iterator = item.getOutLinks().iterator(); iterator.hasNext();) {
                    EOLinkLog_V0 link = iterator.next();

                    if (link.getLinkTypeID().equals(linkTypeID)) {
                        linkedObjectID = new VersionedModuleDataID(link.getLinkableObjectUID(), link.getLinkableObjectVersion());
                        break;
                    }
                }

                if (linkedObjectID != null) {
                    // The lookup needs both UID and mod count; for example, a link to version 3 of
                    // an item finds only the name scanned from version 3.
                    String name = versionedLinkedObjectUID_2_LinkedObjetName.get(linkedObjectID);

                    transformAttributeToCustomProperty(item, linkedObjectID.getUid(), name);
                }

                // True is returned for every item, whether or not a link was found.
                return true;
            }
        });
    }

    /**
     * Shared by both item migrators; writes nothing for a null or empty name and relies on
     * customPropertyTypeID having been set by the common migrator.
     */
    private void transformAttributeToCustomProperty(EOModuleData_V0 item, String value, String name) {
        if (name != null && name.length() > 0) {
            EOEncodableObject customPropertyValue = EnumAttributeValueConverter.transformAttributeValue(value, name);
            ModuleDataMigrationProcessor.setCustomProperty(item, customPropertyTypeID, customPropertyValue);
        }
    }
}
