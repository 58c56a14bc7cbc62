/*
 * Turns an enum-valued attribute into a link to a separate object per enum value.
 * installMigratorProcessors first creates, for each id/label pair of the converter, one plain and
 * one versioned object of linkedObjectDataTypeID named with the label, and records their
 * identities in the two maps. It then registers item migrators that look up each item's value in
 * those maps and create a plain or versioned link. Because the maps are filled before the
 * migrators are registered, every lookup sees the full set of values.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

import java.util.HashMap;
import java.util.Map;

public class DiscreteValueAttributeToLinkedAttributeMigrator implements IGenericItemMigratorTask {

	private final String dataTypeID;
	private final String attributeTypeID;
	private final EnumAttributeValueConverter attributeValueConverter;
	private final String linkedObjectDataTypeID;
	private final String nameAttributeTypeID;
	private final String moduleID;
	private final String linkTypeID;

	/**
	 * Discrete value ID → UID of the plain linked object created for it.
	 */
	private final Map<String, String> discreteValueID_2_newModuleDataUID = new HashMap<String, String>();
	/**
	 * Discrete value ID → identity of the versioned linked object, passed to createVersionedLink.
	 */
	private final Map<String, VersionedModuleDataID> discreteValueID_2_newVersionedModuleDataID = new HashMap<String, VersionedModuleDataID>();

	public DiscreteValueAttributeToLinkedAttributeMigrator(final String dataTypeID, final String attributeTypeID, final EnumAttributeValueConverter attributeValueConverter, final String linkedObjectDataTypeID, final String nameAttributeTypeID, final String moduleID, final String linkTypeID) {
		this.dataTypeID = dataTypeID;
		this.attributeTypeID = attributeTypeID;
		this.attributeValueConverter = attributeValueConverter;
		this.linkedObjectDataTypeID = linkedObjectDataTypeID;
		this.nameAttributeTypeID = nameAttributeTypeID;
		this.moduleID = moduleID;
		this.linkTypeID = linkTypeID;
	}

	@Override
	public void installMigratorProcessors(final IModuleDataMigrationProcessor moduleDataMigrator) {

		// Linked objects are created for every enum value, whether or not any item uses it.
		for (final Map.Entry<String, String> id_2_value : attributeValueConverter.getID_2_Label().entrySet()) {
			final String discreteValueID = id_2_value.getKey();
			final String discreteValueName = id_2_value.getValue();

			// Example: id "2" with label "High" gives a plain object named "High" whose UID is
			// stored under "2", and a versioned object stored the same way.
			final EOModuleData_V0 linkedObject = moduleDataMigrator.createData(linkedObjectDataTypeID);
			linkedObject.setAttribute(nameAttributeTypeID, discreteValueName);
			final String linkedObjectUID = linkedObject.getUid();
			discreteValueID_2_newModuleDataUID.put(discreteValueID, linkedObjectUID);

			final EOVersionedModuleData_V0 linkedVersionedObject = moduleDataMigrator.createVersionedData(linkedObjectDataTypeID);
			linkedVersionedObject.setAttribute(nameAttributeTypeID, discreteValueName);
			final VersionedModuleDataID linkedVersionedObjectID = new VersionedModuleDataID(linkedVersionedObject);
			discreteValueID_2_newVersionedModuleDataID.put(discreteValueID, linkedVersionedObjectID);
		}

		moduleDataMigrator.addItemMigrator(dataTypeID, new IModuleDataMigrator() {
			@Override
			public boolean migrateModuleData(final EOModuleData_V0 item) {
				final String discreteValueID = item.getAttribute(attributeTypeID);
				// The converter treats null, "" and "0" as no value, so such items get no link.
				if (!attributeValueConverter.isEmptyValue(discreteValueID)) {
					final String linkedObjectUID = discreteValueID_2_newModuleDataUID.get(discreteValueID);
					// A value ID unknown to the converter creates no link.
					if (linkedObjectUID != null) {
						moduleDataMigrator.createLink(moduleID, linkTypeID, item.getUid(), linkedObjectUID);
					}
				}
				// The attribute is removed in every case, and the item is always kept.
				item.setAttribute(attributeTypeID, null);
				return true; // keep item
			}
		});
		moduleDataMigrator.addVersionedItemMigrator(dataTypeID, new IVersionedItemMigrator() {
			@Override
			public boolean migrateVersionedModuleData(final EOVersionedModuleData_V0 item) {
				final String discreteValueID = item.getAttribute(attributeTypeID);
				if (!attributeValueConverter.isEmptyValue(discreteValueID)) {
					final VersionedModuleDataID linkedObjectUID = discreteValueID_2_newVersionedModuleDataID.get(discreteValueID);
					// As in the plain path, an unknown value ID produces no link, but the attribute
					// is still cleared below.
					if (linkedObjectUID != null) {
						moduleDataMigrator.createVersionedLink(moduleID, linkTypeID, item, linkedObjectUID);
					}
				}
				item.setAttribute(attributeTypeID, null);
				return true; // keep item
			}
		});
	}

}
