/*
 * Lets migrators work the same way on a historic dump view or a historic project file view.
 * Implementations read and write links, module data containers and user defined attribute types,
 * and read or migrate the module data log. Callers always see module data as containers keyed by
 * data type ID, whatever the storage shape. The reads and both log methods declare
 * MigrationFailedException, while the two writes declare no checked exception.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version3.EOUserDefinedAttributeType_V3;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogFileProcessor_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogMigrator_V0;

import de.welreren.lib.xml.encoding.EOList;

public interface IHistoryViewAccessor_3_{
	
	/**
	 * Both implementations return the UID of the project passed at construction.
	 */
	public String getProjectUID();

	public EOList<EOLink_V0> readLinks() throws MigrationFailedException;
	public EOList<EOModuleDataContainer_V0<EOModuleData_V0>> readModuleDataContainers() throws MigrationFailedException;
	public void writeModuleDataContainers(EOList<EOModuleDataContainer_V0<EOModuleData_V0>> moduleDataContainers);
	public EOList<EOUserDefinedAttributeType_V3> readUserDefinedAttributeTypes() throws MigrationFailedException;
	public void writeUserDefinedAttributeTypes(EOList<EOUserDefinedAttributeType_V3> userDefinedAttributeTypes);

	public void readLogFile(IDumpLogFileProcessor_V0 dumpLogFileProcessor) throws MigrationFailedException;
	public void migrateLogFile(IDumpLogMigrator_V0 dumpLogMigrator) throws MigrationFailedException;
	
}
