/*
 * Re-runs the log file of each project in a version 3 project dump through a migration pass that
 * leaves all module data unchanged. The only thing this code changes is the object factory used to
 * decode the log. migrateProjectDump does the work: for each project it builds a
 * HistoricDumpViewAccessor_3_ with EO_FACTORY_WORKAROUND_BUG3144 and hands it a pass-through
 * IDumpLogMigrator_V0. The other ICockpitMigrator callbacks declare source version 3, no preceding
 * migrators and no project-file factory, and leave server dumps and ACP and ACT project files as
 * they are.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version0;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainerEncoder;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.modulelib2.client.migration.log.DumpLogFileEncoder;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.DumpLogMigratorHelpers_V0;
import com.velrevia.cockpit.modulelib2.client.migration.log.version0.IDumpLogMigrator_V0;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.HistoricDumpViewAccessor_3_;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IHistoryViewAccessor_3_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.util.Collections;
import java.util.List;

public class Bug3144Migrator implements ICockpitMigrator {
	
	public static final String KEY = "bug3144-migrator";

	/**
	 * Combined factory for version 0 framework objects, module objects and plain message data. It
	 * serves every id that the override below does not catch.
	 */
	private static final MultiplexEncodableObjectFactory EO_FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{
			V0_EOFactory.getDefault(),
			V0_EOFactory_ForModules.getDefault(),
			PSCPlainMessageDataFactory.getDefault(),
	});

	/**
	 * Decodes the id "moduleLib.moduleData" as an EOVersionedModuleData_V0 and forwards every
	 * other id unchanged to EO_FACTORY.
	 */
	private static final IEncodableObjectFactory EO_FACTORY_WORKAROUND_BUG3144 = new IEncodableObjectFactory(){
		public EncodableObjectBase createEncodableObject(final String id, final XMLContext context) throws EXDecoderException {
			if (id.equals("moduleLib.moduleData")) {
				return new EOVersionedModuleData_V0(context);
			}
			else {
				return EO_FACTORY.createEncodableObject(id, context); // delegate
			}
		}
	};
	
	
	
	
	

    @Override
	public String getKey() {
        return KEY;
    }

    @Override
	public int getSourceVersion() {
        // Only version 3 dumps are handled, which matches the cast to HistoricProjectDumpView_3_
        // in migrateProjectDump.
        return 3;
    }

    @Override
	public List<String> getRequiredPreceedingMigrators() {
        return Collections.emptyList();
    }

    @Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
        // No dedicated factory is supplied for project file main data.
        return null;
    }

    @Override
	public void migrateServerDump(final IHistoricServerDumpView serverDump) throws MigrationFailedException {
    }

    @Override
	public void migrateProjectDump(final IHistoricProjectDumpView projectDump) throws MigrationFailedException {
    	// The cast assumes a version 3 view; any other IHistoricProjectDumpView type raises a
    	// ClassCastException here.
    	final HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_)projectDump;
    	
    	final List<EOProject_V0> projects = historicView.getAllProjects();
    	// A null project list means there is nothing to migrate, and an empty list runs no
    	// iteration.
    	if (projects != null) {
    		for(final EOProject_V0 currentProject : projects) {
    			// A new accessor per project binds that project and the special factory to the
    			// dump view, so module data in its log is decoded with
    			// EO_FACTORY_WORKAROUND_BUG3144.
    			final IHistoryViewAccessor_3_ historicViewFileProvider = new HistoricDumpViewAccessor_3_(historicView, currentProject, EO_FACTORY_WORKAROUND_BUG3144);
    			
				// The migrator below declines every container, returns each module data object
				// exactly as it came in, and adds no data or containers. The log content therefore
				// passes through unchanged apart from how it was decoded.
				historicViewFileProvider.migrateLogFile(new IDumpLogMigrator_V0(){

					@Override
					public IDumpLogMigrator.IIsInterested isInterestedInContainer(final String containerUID) {
						return DumpLogMigratorHelpers_V0.IS_NOT_INTERESTED;
					}

					@Override
					public EOVersionedModuleData_V0 migrateModuleData(final EOVersionedModuleData_V0 eo_V0) {
						return eo_V0;
					}

					@Override
					public void addFurtherModuleData(final String dataTypeID, final EOModuleDataContainerEncoder<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>> encoder) throws EXEncoderException {
					}

					@Override
					public void addFurtherModuleDataContainers(final DumpLogFileEncoder<EOVersionedModuleData_V0, EOModuleDataContainer_V0<EOVersionedModuleData_V0>> encoder) throws EXEncoderException {
					}
				});
    		}
    	}
    }

    /**
     * Project files are not migrated; this method and migrateACT are both empty.
     */
    @Override
	public void migrateACP(final IHistoricProjectFileView projectFile) throws MigrationFailedException {
    }

    @Override
	public void migrateACT(final IHistoricProjectFileView projectFile) throws MigrationFailedException {
    }

}
