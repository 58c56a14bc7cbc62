/*
 * Migration step that takes no item or arguments and returns nothing.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

public interface ICommonModuleDataMigrator{
	public void migrateModuleData();
}
