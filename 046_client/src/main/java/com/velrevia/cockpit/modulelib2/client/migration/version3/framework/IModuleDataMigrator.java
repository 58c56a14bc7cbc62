/*
 * Migrates a single module data item and reports the outcome as a boolean.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;

public interface IModuleDataMigrator{
	public boolean migrateModuleData(EOModuleData_V0 moduleData);
}
