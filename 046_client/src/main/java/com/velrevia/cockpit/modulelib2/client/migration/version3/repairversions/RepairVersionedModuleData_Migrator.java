/*
 * Version-3 project migrator that repairs versioned module data in project dumps by running
 * ModuleDataMigrationProcessor once per project, with RepairVersionedModuleData_MigratorExtension
 * as the only extension. Server dumps and project files (ACP, ACT) are left unchanged. Decoding
 * uses a combined factory built from the version-0 factories, the plain message data factory and
 * one inline factory for user-defined attribute types.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.repairversions;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version3.EOUserDefinedAttributeType_V3;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataMigratorExtension;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.ModuleDataMigrationProcessor;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This migrator establishes consistent versioned module data, even if some
 * versions of the module item are missing.
 *
 * In this case, the missing version of module data items is replaced by either
 * the following version, the current version or the newest existing version.
 *
 * Additionally, links referencing versions of module data items that do not
 * exist are removed. This is, however, only done in the versioned module data
 * items that are kept.
 */
public class RepairVersionedModuleData_Migrator implements ICockpitMigrator {

    /**
     * Key identifying this migrator, in the same form as the keys listed by
     * getRequiredPreceedingMigrators.
     */
    public static final String KEY = "repairversionedmoduledata-migrator";
    /**
     * A single extension instance serves every project; its per-project maps live in the task that
     * constructMigrator creates on each call, so projects do not share them.
     */
    private static final Collection<IModuleDataMigratorExtension> MIGRATOR_EXTENSIONS = Collections
            .<IModuleDataMigratorExtension> singleton(new RepairVersionedModuleData_MigratorExtension());

    /**
     * Combined decoder for dump data, built from an array of factories in the order listed.
     */
    private static final MultiplexEncodableObjectFactory EO_FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory.getDefault(),
            V0_EOFactory_ForModules.getDefault(), PSCPlainMessageDataFactory.getDefault(),
            new IEncodableObjectFactory() {

                public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
                    // Only the element name frame.UserDefinedAttributeType is handled, decoded
                    // with the version-3 class; every other name yields null.
                    if (name.equals("frame.UserDefinedAttributeType")) {
                        return new EOUserDefinedAttributeType_V3(context);
                    } else {
                        return null;
                    }
                }
            }

    });

    public String getKey() {
        return KEY;
    }

    /**
     * This migrator takes data in version 3 format as its input.
     */
    public int getSourceVersion() {
        return 3;
    }

    /**
     * Keys of migrators that must have run before this one.
     */
    public List<String> getRequiredPreceedingMigrators() {
        return Arrays.asList(new String[] {
                "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.projectmetadatamigrator",
                "LocalLinkMigrator",
                "bug3144-migrator"
        });
    }

    @Override
    public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
        // no EOFactory required
        return null;
    }

    /**
     * Server dumps are left unchanged.
     */
    public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
    }

    public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
        // The cast requires a version-3 dump view; any other view type throws ClassCastException.
        HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_) projectDump;

        List<EOProject_V0> projects = historicView.getAllProjects();
        // A null project list is handled like an empty one.
        if (projects != null) {
            for (EOProject_V0 currentProject : projects) {
                // Each project is migrated on its own, with the same shared factory and extension
                // collection.
                ModuleDataMigrationProcessor.migrateProjectDump(historicView, currentProject, EO_FACTORY, MIGRATOR_EXTENSIONS);
            }
        }
    }

    /**
     * Both project file kinds go to the same empty handler.
     */
    public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
        migrateACTorACP();
    }

    public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
        migrateACTorACP();
    }

    private void migrateACTorACP() {
        // no actions required
    }
}
