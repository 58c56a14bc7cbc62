/*
 * Receives an IModuleDataMigrationProcessor to register its scanners and migrators on.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

public interface IGenericItemMigratorTask{
	public void installMigratorProcessors(IModuleDataMigrationProcessor migrator);
}
