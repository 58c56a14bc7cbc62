package com.velrevia.cockpit.modulelib2.client.migration.log.version0;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.shared.dump.IBaseDumpLogFileProcessor;

/**
 * Reads a module data log of format version 0.
 */
public interface IDumpLogFileProcessor_V0 extends IBaseDumpLogFileProcessor<EOVersionedModuleData_V0> {
}
