package com.velrevia.cockpit.modulelib2.client.migration.log.version0;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator;

/**
 * Migrates a module data log of format version 0 within that format.
 */
public interface IDumpLogMigrator_V0 extends
		IDumpLogMigrator<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>, EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>> {
}
