/*
 * Static entry points that migrate a module's dump log data file, one for each of two migrator
 * versions. Both ask the historic project view to migrate the file "cmm_data_log.xml" with the
 * "cmm" argument. They hand it a callback that builds, for each target stream, a reader chain
 * whose processor writes the migrated data to that stream. The two methods differ only in the
 * migrator interface and in the processor class that wraps it; both read source container UIDs
 * with DumpLogMigratorHelpers_V0.CONTAINER_READER. Decoding failures are rethrown as
 * MigrationFailedException.
 */
package com.velrevia.cockpit.modulelib2.client.migration.log;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IDataFileMigrator;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.AbstractDumpLogMigrator_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.DumpLogMigratorHelpers_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogMigrator_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version5.AbstractDumpLogMigrator_V0_to_V5;
import com.velrevia.cockpit.modulelib2.client.migration.log.version5.IDumpLogMigrator_V0_to_V5;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.sequential.processing.EOConcatenatingContainerReader;

import java.io.OutputStream;

public class LogfileMigrationHelper {

	/**
	 * Private constructor, so the class can't be instantiated and only offers static methods.
	 */
	private LogfileMigrationHelper() {}

	public static void migrateModuleLogFile_V0(final HistoricProjectDumpView_3_ historicView, final EOProject_V0 currentProject, final IEncodableObjectFactory eoFactory, final IDumpLogMigrator_V0 dumpLogMigrator) throws MigrationFailedException {

		try {
			historicView.migrateDataFile(
					currentProject,
					"cmm_data_log.xml",
					"cmm",
					eoFactory,
					new IDataFileMigrator() {

						@Override
						public EOConcatenatingContainerReader<? extends EncodableObjectBase, ? extends EncodableObjectBase> getDataFileReader(
								final OutputStream targetStream)
						throws EXEncoderException {

							// A new processor is built on each call and tied to the given target
							// stream, so its open-container state is not shared between streams.
							return DumpLogFileEncoder.createDumpLogFileReader(new AbstractDumpLogMigrator_V0(targetStream, dumpLogMigrator), DumpLogMigratorHelpers_V0.CONTAINER_READER);

						}
					});
		} catch (final EXDecoderException e) {
			// Decoder errors are turned into the migration's own failure type, which is the only
			// checked exception this method declares.
			throw new MigrationFailedException(e);
		}
	}


	public static void migrateModuleLogFile_V0_to_V5(final HistoricProjectDumpView_3_ historicView, final EOProject_V0 currentProject, final IEncodableObjectFactory eoFactory, final IDumpLogMigrator_V0_to_V5 dumpLogMigrator) throws MigrationFailedException {

		try {
			historicView.migrateDataFile(
					currentProject,
					"cmm_data_log.xml",
					"cmm",
					eoFactory,
					new IDataFileMigrator() {

						@Override
						public EOConcatenatingContainerReader<? extends EncodableObjectBase, ? extends EncodableObjectBase> getDataFileReader(
								final OutputStream targetStream)
						throws EXEncoderException {

							// Same as the V0 variant but with the V0-to-V5 processor; source
							// containers are still read with the V0 container reader.
							return DumpLogFileEncoder.createDumpLogFileReader(new AbstractDumpLogMigrator_V0_to_V5(targetStream, dumpLogMigrator), DumpLogMigratorHelpers_V0.CONTAINER_READER);

						}
					});
		} catch (final EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}
	

}
