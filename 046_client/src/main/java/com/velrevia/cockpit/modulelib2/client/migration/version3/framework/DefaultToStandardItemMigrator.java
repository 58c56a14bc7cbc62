/*
 * Replaces a default-flag and default-value pair of attributes with a plain current value. When
 * the flag is set, the default value ID is looked up in defaultValueID_2_label and its label is
 * written to the current value attribute. Plain and versioned items of one data type go through
 * the same migrateItem and are always kept.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

import java.util.Map;

public class DefaultToStandardItemMigrator implements IGenericItemMigratorTask {

	private final String dataTypeID;
	private final String defaultFlagAttributeTypeID;
	private final String defaultValueAttributeTypeID;
	private final String currentValueAttributeID;
	/**
	 * Maps old default value IDs to the labels written into the current value attribute. The map
	 * is stored as passed, not copied.
	 */
	private final Map<String, String> defaultValueID_2_label; 


	public DefaultToStandardItemMigrator(final String dataTypeID, final String defaultFlagAttributeTypeID, final String defaultValueAttributeTypeID, final String currentValueAttributeID, final Map<String, String> defaultValueID_2_label) {
		this.dataTypeID = dataTypeID;
		this.defaultFlagAttributeTypeID = defaultFlagAttributeTypeID;
		this.defaultValueAttributeTypeID = defaultValueAttributeTypeID;
		this.currentValueAttributeID = currentValueAttributeID;
		this.defaultValueID_2_label = defaultValueID_2_label;
	}
	
	@Override
	public void installMigratorProcessors(final IModuleDataMigrationProcessor moduleDataMigrator) {
		moduleDataMigrator.addItemMigrator(dataTypeID, new IModuleDataMigrator() {
			@Override
			public boolean migrateModuleData(final EOModuleData_V0 item) {
				return migrateItem(item);
			}
		});
		moduleDataMigrator.addVersionedItemMigrator(dataTypeID, new IVersionedItemMigrator() {
			@Override
			public boolean migrateVersionedModuleData(final EOVersionedModuleData_V0 item) {
				return migrateItem(item);
			}
		});
	}

	private boolean migrateItem(final EOModuleData_V0 requirementStatus) {
		final String isDefaultValue = requirementStatus.getAttribute(defaultFlagAttributeTypeID);
		// Only the exact string "true" counts; "TRUE", "1" or a missing flag leave the current
		// value untouched.
		if (isDefaultValue != null && isDefaultValue.equals("true")) {
			final String oldDefaultValue = requirementStatus.getAttribute(defaultValueAttributeTypeID);
			// An ID missing from the map yields null, which overwrites the current value. Example:
			// flag "true", default "s2" and map {s2 → "Open"} set the current value to "Open".
			final String name = defaultValueID_2_label.get(oldDefaultValue);
			requirementStatus.setAttribute(currentValueAttributeID, name);
		}
		// Both source attributes are removed whether or not the flag was set.
		requirementStatus.setAttribute(defaultFlagAttributeTypeID, null);
		requirementStatus.setAttribute(defaultValueAttributeTypeID, null);
		return true; // keep item
	}


}
