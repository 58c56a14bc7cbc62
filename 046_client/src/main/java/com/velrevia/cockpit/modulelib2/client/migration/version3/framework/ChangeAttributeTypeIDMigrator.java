/*
 * Renames one attribute of a module data type by moving its value from the old attribute type ID
 * to the new one, for both plain and versioned items, and keeps every item.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

public class ChangeAttributeTypeIDMigrator implements IGenericItemMigratorTask {

	private final String dataTypeID;
	private final String oldAttributeTypeID;
	private final String newAttributeTypeID;
	
	/**
	 * The value is read before the old attribute is cleared, so equal old and new IDs write the
	 * value back and it survives. A missing old attribute sets the new one to null: with "a"
	 * absent, moving "a" to "b" leaves "b" null.
	 */
	private static void changeAttributeTypeID(final EOModuleData_V0 item, final String oldAttributeTypeID, final String newAttributeTypeID) {
		final String value = item.getAttribute(oldAttributeTypeID);
		item.setAttribute(oldAttributeTypeID, null);
		item.setAttribute(newAttributeTypeID, value);
	}

	public ChangeAttributeTypeIDMigrator(final String dataTypeID, final String oldAttributeTypeID, final String newAttributeTypeID) {
		this.dataTypeID = dataTypeID;
		this.oldAttributeTypeID = oldAttributeTypeID;
		this.newAttributeTypeID = newAttributeTypeID;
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
	 * Serves both registered migrators, since an EOVersionedModuleData_V0 is accepted where
	 * EOModuleData_V0 is expected.
	 */
	private boolean migrateItem(final EOModuleData_V0 item) {
		changeAttributeTypeID(item, oldAttributeTypeID, newAttributeTypeID);
		return true; // keep item
	}

}
