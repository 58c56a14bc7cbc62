/*
 * Plugs the requirements-module migration into the migration framework for source version 0. It
 * identifies itself by key, requires the missing-dump-files migrator to have run first, and offers
 * a factory that combines the module's own message types with the generic V0 module objects. The
 * project file hooks do nothing. For project dumps, it migrates each project's data and then its
 * permissions, and for server dumps it migrates only the server-wide permission list.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.MessageDataFactory;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RQM1Migrator implements ICockpitMigrator {

    public String getKey() {
        return "RQM1Migrator";
    }

    /**
     * Only projects at version 0 are meant to be handled by this migrator.
     */
    public int getSourceVersion() {
        return 0;
    }

    /**
     * Names the single migrator that must complete before this one.
     */
    public List<String> getRequiredPreceedingMigrators() {
        return Collections.singletonList("com.velrevia.cockpit.frame.client.project.migration.migrators.version0.missingdumpfilesmigrator");
    }

    /**
     * A new multiplex factory is built on each call. It wraps the module's message factory
     * together with the default V0 module factory, so that project file data holding either kind
     * of object can be decoded.
     */
    public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
        return new MultiplexEncodableObjectFactory( new IEncodableObjectFactory[] {
                MessageDataFactory.getInstance(),
                V0_EOFactory_ForModules.getDefault()
        });
    }

    /**
     * No-op: nothing in ACT project files is migrated by this module.
     */
    public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
    }

    public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
    }

    /**
     * The cast assumes the version 0 dump view class, so any other implementation fails with a
     * ClassCastException. For each project, its data is migrated before its permissions, and a
     * MigrationFailedException from either call stops the remaining projects.
     */
    public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
        HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_) projectDump;
        Iterator iter = historicView.getAllProjects().iterator();
        while (iter.hasNext()) {
            EOProject_V0 project = (EOProject_V0) iter.next();
            RQM1Migrator_ForDumps.migrateData(project, historicView);
            RQM1PermissionMigrator.migratePermissions(project, historicView);
        }
    }

    /**
     * Server dumps hold no per-project data here, so only the permission list is migrated.
     */
    public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
        HistoricServerDumpView_0_ historicView = (HistoricServerDumpView_0_) serverDump;
        RQM1PermissionMigrator.migratePermissions(historicView);
    }
}
