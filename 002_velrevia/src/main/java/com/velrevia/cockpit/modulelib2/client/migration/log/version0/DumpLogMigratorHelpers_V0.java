package com.velrevia.cockpit.modulelib2.client.migration.log.version0;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.DumpLogFileEncoder;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator;

/**
 * Shared pieces for reading and migrating module data logs of format version 0.
 */
public class DumpLogMigratorHelpers_V0 {

	private DumpLogMigratorHelpers_V0() {
	}

	/**
	 * Reads the data type of a log container.
	 */
	public static final DumpLogFileEncoder.ContainerReader<EOModuleDataContainer_V0<EOVersionedModuleData_V0>> CONTAINER_READER = new DumpLogFileEncoder.ContainerReader<EOModuleDataContainer_V0<EOVersionedModuleData_V0>>() {
		public String getDataTypeID(final EOModuleDataContainer_V0<EOVersionedModuleData_V0> container) {
			return container.getDataTypeUID();
		}
	};

	/**
	 * The answer for containers that are copied unchanged.
	 */
	public static final IDumpLogMigrator.IsNotInterested<EOVersionedModuleData_V0, EOVersionedModuleData_V0> IS_NOT_INTERESTED = new IDumpLogMigrator.IsNotInterested<EOVersionedModuleData_V0, EOVersionedModuleData_V0>(
			new IDumpLogMigrator.ItemConverter<EOVersionedModuleData_V0, EOVersionedModuleData_V0>() {
				public EOVersionedModuleData_V0 getConvertedItem(final EOVersionedModuleData_V0 sourceItem) {
					return sourceItem;
				}
			});

	/**
	 * Creates the empty log container of a data type.
	 */
	static final DumpLogFileEncoder.ContainerFactory<EOModuleDataContainer_V0<EOVersionedModuleData_V0>> CONTAINER_FACTORY = new DumpLogFileEncoder.ContainerFactory<EOModuleDataContainer_V0<EOVersionedModuleData_V0>>() {
		public EOModuleDataContainer_V0<EOVersionedModuleData_V0> createContainer(final String dataTypeUID) {
			return new EOModuleDataContainer_V0<EOVersionedModuleData_V0>(dataTypeUID);
		}
	};
}
