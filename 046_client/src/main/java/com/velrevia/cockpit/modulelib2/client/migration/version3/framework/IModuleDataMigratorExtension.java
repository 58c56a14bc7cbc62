/*
 * Hook given the constructor-side processor, whose addTask accepts migrator tasks.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

public interface IModuleDataMigratorExtension {
	public void constructMigrator(IModuleDataMigrationProcessorConstructor migrationProcessor);
}
