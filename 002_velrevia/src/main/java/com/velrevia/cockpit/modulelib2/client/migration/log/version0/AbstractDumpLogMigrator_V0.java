/*
 * Sets up the base log migrator for logs whose source and target are both format version 0. It
 * passes on the output stream and the migrator, the shared version-0 container factory, and an
 * initializer that writes a data type UID onto each element. Containers and elements keep their
 * version-0 shape. The constructor passes on any EXEncoderException from the base class.
 */
package com.velrevia.cockpit.modulelib2.client.migration.log.version0;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.AbstractDumpLogMigrator;

import de.welreren.lib.xml.encoding.EXEncoderException;

import java.io.OutputStream;

/**
 * Writes a migrated module data log of format version 0.
 */
public class AbstractDumpLogMigrator_V0 extends
		AbstractDumpLogMigrator<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>, EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>> {

	public AbstractDumpLogMigrator_V0(final OutputStream file, final IDumpLogMigrator_V0 dumpLogMigrator) throws EXEncoderException {
		// CONTAINER_FACTORY has package access in DumpLogMigratorHelpers_V0, so only classes in
		// this package, like this one, can reuse it.
		super(file, dumpLogMigrator, DumpLogMigratorHelpers_V0.CONTAINER_FACTORY, new ElementInitializer<EOVersionedModuleData_V0>() {
			// Version-0 elements hold their data type under the name datatype UID, so the value
			// goes straight to setDatatypeUID.
			public void setDatatypeUID(final EOVersionedModuleData_V0 element, final String dataTypeUID) {
				element.setDatatypeUID(dataTypeUID);
			}
		});
	}
}
