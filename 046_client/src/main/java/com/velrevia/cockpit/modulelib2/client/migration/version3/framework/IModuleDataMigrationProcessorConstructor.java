/*
 * Base processor plus addTask, the entry point for IGenericItemMigratorTask registration.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

public interface IModuleDataMigrationProcessorConstructor extends IModuleDataMigrationProcessorBase{

	public void addTask(IGenericItemMigratorTask task);

}
