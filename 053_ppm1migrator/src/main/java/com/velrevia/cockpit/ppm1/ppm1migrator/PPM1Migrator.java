/*
 * Registers the PPM1 migration step for version-0 data under a fixed key. It names the migrator
 * that must run before it and the factory used to decode project-file main data. It then sends
 * each kind of input to the helper classes. Each migrate method casts the given view to its
 * version-0 implementation, so any other implementation fails with a ClassCastException.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.MessageDataFactory;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.util.Collections;
import java.util.List;

public class PPM1Migrator implements ICockpitMigrator {

    public static final String KEY = "PPM1Migrator";

    public String getKey() {
        return KEY;
    }

    public int getSourceVersion() {
        // Version 0 matches the casts to the version-0 views in the migrate methods below.
        return 0;
    }

    public List<String> getRequiredPreceedingMigrators() {
        // The migrator with this key has to run before this one.
        return Collections.singletonList("com.velrevia.cockpit.frame.client.project.migration.migrators.version0.missingdumpfilesmigrator");
    }

    public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
        // Builds a new factory on each call that joins the PPM1 message types with the module
        // types, so main data of either kind can be decoded.
        return new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { MessageDataFactory.getInstance(), V0_EOFactory_ForModules.getDefault() });
    }

    public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
        HistoricProjectFileView_0_ historicView = (HistoricProjectFileView_0_) projectFile;
        // ACT and ACP files take the same path through migrateData.
        PPM1Migrator_ForProjectFiles.migrateData(historicView);
    }

    public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
        HistoricProjectFileView_0_ historicView = (HistoricProjectFileView_0_) projectFile;
        PPM1Migrator_ForProjectFiles.migrateData(historicView);
    }

    public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
        HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_) projectDump;
        // For each project, data is migrated first and permissions second.
        for (EOProject_V0 project : historicView.getAllProjects()) {
            PPM1Migrator_ForDumps.migrateData(project, historicView);
            PPM1PermissionMigrator.migratePermissions(project, historicView);
        }
    }

    public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
        HistoricServerDumpView_0_ historicView = (HistoricServerDumpView_0_) serverDump;
        // A server dump carries only permissions to migrate here.
        PPM1PermissionMigrator.migratePermissions(historicView);
    }

}
