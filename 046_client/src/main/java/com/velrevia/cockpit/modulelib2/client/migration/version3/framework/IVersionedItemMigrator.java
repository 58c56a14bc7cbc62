/*
 * Migrates one versioned module data item and reports the outcome as a boolean.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

public interface IVersionedItemMigrator{
	public boolean migrateVersionedModuleData(EOVersionedModuleData_V0 sharedData);
}
