/*
 * Rewrites PPM2 permissions that grant editUnassignedWorkItems on the shared root operand so that
 * they point at a dedicated unassigned-work-items operand instead. It acts as a version-0 cockpit
 * migrator: the ACT, ACP, project-dump and server-dump entry points each cast their view to its
 * version-0 class, fetch the permission list and pass it to one routine that edits matching
 * permissions in place.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.shared.message.EOPermission;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PPM1PermissionMigrator2 implements ICockpitMigrator{

    private static final ILogger logger = Logger.getLogger(PPM1PermissionMigrator2.class);

    public static final String KEY = "ppm1.PermissionMigrator2"; //$NON-NLS-1$

    public String getKey() {
        return KEY;
    }

    /**
     * Declares source version 0, matching the version-0 view classes every entry point casts to; a
     * view of another class would fail with a ClassCastException.
     */
    public int getSourceVersion() {
        return 0;
    }

    /**
     * The match below only finds permissions shaped like those the PPM1 permission conversion
     * creates, so the migrator keyed "PPM1Migrator" is declared as a prerequisite.
     */
    public List<String> getRequiredPreceedingMigrators() {
        return Collections.singletonList("PPM1Migrator"); //$NON-NLS-1$
    }

    public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
        return V0_EOFactory.getDefault();
    }

    public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
        migrateACTOrACP(projectFile);
    }

    public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
        migrateACTOrACP(projectFile);
    }

    public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
        HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_)projectDump;

        try {
            // Each project's permissions are read and migrated separately; a decoder failure on
            // one project is wrapped and ends the loop, while edits already made to earlier
            // projects' objects stay in place.
            for(EOProject_V0 currentProject : historicView.getAllProjects()){
                EOList<EOPermission> permissions = historicView.readPermissions(currentProject);
                migratePermissions(permissions);
            }
        } catch (EXDecoderException eDE) {
            throw new MigrationFailedException(eDE);
        }
    }

    public void migrateServerDump(IHistoricServerDumpView serverDump) {
        HistoricServerDumpView_0_ historicView = (HistoricServerDumpView_0_)serverDump;

        EOList<EOPermission> permissions = historicView.getPermissionList();
        migratePermissions(permissions);
    }

    private void migrateACTOrACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
        try {
            HistoricProjectFileView_0_ projectFileView_0_ = (HistoricProjectFileView_0_)projectFile;

            // The list is typed loosely, so the shared routine checks each element's type itself.
            Collection<? extends EncodableObjectBase> permissions = projectFileView_0_.getDataList("permissions"); //$NON-NLS-1$

            migratePermissions(permissions);
        } catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
            logger.error("Can not migrate project file.", pfaE); //$NON-NLS-1$
            throw new MigrationFailedException(pfaE);
        }

    }

    /**
     * method does the real permission migration of a given list of permission EOs.
     */
    private void migratePermissions(Collection<?> permissions) {
        // Matching permissions are changed in place, so their permission UID, owner and subset
        // stay the same. Example: operand UID "PPM2_Permission_Root", operation
        // "ppm2.editUnassignedWorkItems" and type "ppm2.prmOperand.root" become type
        // "ppm2.prmOp.unassignedWIs" with UID "PPM2PermUnassignedWorkItems", while a
        // "ppm2.createProjectPlan" permission on the same root is left alone.
        for(Object eo: permissions){
            if(eo instanceof EOPermission){
                EOPermission permission = (EOPermission)eo;
                // Calling equals on the constants means a permission with a null field simply
                // fails the match.
                if("PPM2_Permission_Root".equals(permission.getOperandUID()) //$NON-NLS-1$
                    && "ppm2.editUnassignedWorkItems".equals(permission.getOperation()) //$NON-NLS-1$
                    && "ppm2.prmOperand.root".equals(permission.getOperandType())){ //$NON-NLS-1$
                    permission.setOperandType("ppm2.prmOp.unassignedWIs"); //$NON-NLS-1$
                    permission.setOperandUID("PPM2PermUnassignedWorkItems"); //$NON-NLS-1$
                }
            }
            else{
                // Objects that are not permissions are only logged and stay in the list.
                logger.warn("Permissions list contains object which is not of type EOPermission: "+eo.getClass().getName()); //$NON-NLS-1$
            }
        }
    }
}
