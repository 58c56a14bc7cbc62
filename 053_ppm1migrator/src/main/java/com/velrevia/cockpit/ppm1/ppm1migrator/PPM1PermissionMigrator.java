package com.velrevia.cockpit.ppm1.ppm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.psc.shared.message.EOPermission;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This Migrator modifies old PPM1 permissions to map the new permissions
 * for the new Basic Project Plan.
 *
 * Permissions can be used from projects. But server dumps also contain
 * permissions which are used by all other projects. And project dumps
 * contain permissions used only for this project.
 */
public class PPM1PermissionMigrator {

    /**
     * Migrates only the permissions that a project dump stores for this one project.
     */
    public static void migratePermissions(EOProject_V0 project, HistoricProjectDumpView_0_ historicViewOnProjectDump) throws MigrationFailedException{
        // Permission only for the current project
        try {
            Collection<EOPermission> permissions = historicViewOnProjectDump.readPermissions(project);
            migratePermissions(permissions);
        } catch (EXDecoderException e) {
            // A permission list that cannot be decoded aborts the migration.
            throw new MigrationFailedException(e);
        }
    }

    /**
     * Migrates the server-wide permissions of a server dump, which apply to all projects.
     */
    public static void migratePermissions(HistoricServerDumpView_0_ historicViewOnServerDump){
        // Permissions in the current server
        Collection<EOPermission> permissions = historicViewOnServerDump.getPermissionList();
        migratePermissions(permissions);
    }

    /**
     * Replaces the PPM1 permissions in the given collection by their PPM2 counterparts.
     */
    private static void migratePermissions(Collection<EOPermission> permissions) {
        // only converted PPM1 permissions are altered
        // other permissions remain untouched

        Collection<EOPermission> permissionsToRemove = new ArrayList<EOPermission>(permissions.size());
        // The mapping below must stay the same as the one applied to project files, so dumps and
        // files end up with the same PPM2 permissions.
        Collection<EOPermission> permissionsToAdd = new ArrayList<EOPermission>(permissions.size());

        // On the treeElement operand, only editTask and editWorkItem are converted. On the project operand, only editPMProjects and
        // editGlobalWorkItems are converted; everything else is left as it is.
        for (EOPermission permission : permissions) {

            String operandType = permission.getOperandType();
            String operation = permission.getOperation();
            String operandUID = permission.getOperandUID();

            String newOperation = null;
            String newOperandType = null;
            String newOperandUID = null;

            boolean isPMMPermission = false;

            // do we have a changed permission ?
            if(operandType.equals("treeElement")){ //$NON-NLS-1$
                newOperandType = "ppm2.prmOperand.projectPlan"; //$NON-NLS-1$

                if(operation.equals("editTask")) { //$NON-NLS-1$
                    newOperation = "ppm2.editProjectPlanOrTask"; //$NON-NLS-1$
                }
                else if(operation.equals("editWorkItem")){ //$NON-NLS-1$
                    newOperation = "ppm2.editContainedWorkItems"; //$NON-NLS-1$
                }
                newOperandUID = operandUID;
                isPMMPermission = newOperation != null;
            }
            // the static operands are then replaced with a static operand of the root node
            else if(operandType.equals("project")){ //$NON-NLS-1$

                if(operation.equals("editPMProjects")){ //$NON-NLS-1$

                    isPMMPermission = true;
                    newOperandType = "ppm2.prmOperand.root"; //$NON-NLS-1$
                    newOperation = "ppm2.createProjectPlan"; //$NON-NLS-1$
                    newOperandUID = "PPM2_Permission_Root"; //$NON-NLS-1$

                } else if(operation.equals("editGlobalWorkItems")){ //$NON-NLS-1$

                    isPMMPermission = true;
                    newOperandType = "ppm2.prmOperand.root"; //$NON-NLS-1$
                    newOperation = "ppm2.editUnassignedWorkItems"; //$NON-NLS-1$
                    newOperandUID = "PPM2_Permission_Root"; //$NON-NLS-1$
                }
            }

            // do we have to create a new permission ?
            if(isPMMPermission){
                // then clone the old permission, remove it from the permissions and put the new one in
                permissionsToRemove.add(permission);

                EOPermission newPermission = new EOPermission();
                // A new permission UID is issued, while subset and owner are copied from the old
                // permission.
                newPermission.setPermissionUID(UUIDGenerator.getUniqueID());
                newPermission.setSubSetType(permission.getSubSetType());
                newPermission.setSubSetUID(permission.getSubSetUID());
                newPermission.setOperation(newOperation);
                newPermission.setOperandType(newOperandType);
                newPermission.setOperandUID(newOperandUID);
                newPermission.setOwnerID(permission.getOwnerID());
                newPermission.setOwnerType(permission.getOwnerType());
                permissionsToAdd.add(newPermission);
            }
        }
        // Applied after the loop so the collection is not modified while it is iterated.
        permissions.removeAll(permissionsToRemove);
        permissions.addAll(permissionsToAdd);
    }
}
