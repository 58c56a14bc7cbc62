/*
 * Sets up the base log migrator to read version-0 containers and elements and write version-5
 * project data containers and module data. The shared factory in DumpLogMigratorHelpers_V0 only
 * creates version-0 containers, so the target container factory is defined inline here. The
 * element initializer maps the data type UID onto the version-5 type ID.
 */
package com.velrevia.cockpit.modulelib2.client.migration.log.version5;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOCockpitProjectDataContainer_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOModuleData_V5;
import com.velrevia.cockpit.modulelib2.client.migration.log.AbstractDumpLogMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.log.DumpLogFileEncoder;

import de.welreren.lib.xml.encoding.EXEncoderException;

import java.io.OutputStream;

/**
 * Writes a module data log of format version 5 from one of format version 0.
 */
public class AbstractDumpLogMigrator_V0_to_V5 extends
		AbstractDumpLogMigrator<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>, EOModuleData_V5, EOCockpitProjectDataContainer_V5> {

	public AbstractDumpLogMigrator_V0_to_V5(final OutputStream file, final IDumpLogMigrator_V0_to_V5 dumpLogMigrator) throws EXEncoderException {
		// Each target container is a new version-5 container that carries the data type UID it was
		// requested for.
		super(file, dumpLogMigrator, new DumpLogFileEncoder.ContainerFactory<EOCockpitProjectDataContainer_V5>() {
			public EOCockpitProjectDataContainer_V5 createContainer(final String dataTypeUID) {
				return new EOCockpitProjectDataContainer_V5(dataTypeUID);
			}
		}, new ElementInitializer<EOModuleData_V5>() {
			// Version-5 elements store the data type as a type ID, so the UID goes through
			// setTypeID, not setDatatypeUID as in version 0.
			public void setDatatypeUID(final EOModuleData_V5 element, final String dataTypeUID) {
				element.setTypeID(dataTypeUID);
			}
		});
	}
}
