/*
 * Adds registration to the base processor. Item and versioned-item scanners and migrators are
 * keyed by data type ID, link scanners by link type ID, and common migrators take no key.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

public interface IModuleDataMigrationProcessor extends IModuleDataMigrationProcessorBase{
	
	public void addItemScanner(String dataTypeID, IModuleDataScanner scanner);
	public void addLinkScanner(String linkTypeID, ILinkScanner scanner);
	public void addVersionedItemScanner(String dataTypeID, IVersionedModuleDataScanner scanner);
	
	
	public void addCommonMigrator(ICommonModuleDataMigrator migrator);
	public void addItemMigrator(String dataTypeID, IModuleDataMigrator migrator);
	public void addVersionedItemMigrator(String dataTypeID, IVersionedItemMigrator migrator);

}
