/*
 * Drops plain and versioned items of one data type that have no name. The item migrators return
 * false to signal that an item should be discarded.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

public class DeleteNamelessItemsMigrator implements IGenericItemMigratorTask {

	private final String dataTypeID;
	private final String nameAttributeID;

	public DeleteNamelessItemsMigrator(final String dataTypeID, final String nameAttributeID) {
		this.dataTypeID = dataTypeID;
		this.nameAttributeID = nameAttributeID;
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

	/**
	 * Keeps an item only when its name attribute is non-null and at least one character long. A
	 * name of a single space is kept, while null or "" removes the item.
	 */
	private boolean migrateItem(final EOModuleData_V0 requirementStatus) {
		final String name = requirementStatus.getAttribute(nameAttributeID);
		return name != null && name.length() > 0;
	}

}
