/*
 * Rewrites stored permissions so that entries about old requirement sets target the "rqm2.set"
 * operand type. The two public entry points take a permission collection from either a single
 * project in a project dump or from a server dump. Both then pass it to one private routine that
 * edits that same collection in place and returns nothing. The project-dump path turns a decoder
 * failure into a MigrationFailedException, but the server-dump path declares no checked exception.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.OldModulePermissionConstants;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.shared.message.EOPermission;

import java.util.ArrayList;
import java.util.Collection;

public class RQM1PermissionMigrator {

    private static final ILogger logger = Logger.getLogger(RQM1PermissionMigrator.class);

    /**
     * Reads the given project's permissions from the dump and migrates them. A decode error while
     * reading is rethrown wrapped, so the caller's migration fails.
     */
    public static void migratePermissions(EOProject_V0 project, HistoricProjectDumpView_0_ historicViewOnProjectDump) throws MigrationFailedException {
        try {
            Collection<EOPermission> permissions = historicViewOnProjectDump.readPermissions(project);
            migratePermissions(permissions);
        } catch (EXDecoderException e) {
            throw new MigrationFailedException(e);
        }
    }

    /**
     * Works on the collection returned by getPermissionList, without any read step that could
     * fail.
     */
    public static void migratePermissions(HistoricServerDumpView_0_ historicViewOnServerDump) {
        Collection<EOPermission> permissions = historicViewOnServerDump.getPermissionList();
        migratePermissions(permissions);
    }

    /**
     * Both work lists are sized to the input because each entry adds at most one item to each
     * list. Removals and additions are applied only after the loop, since changing the collection
     * while the for-each iterates over it would break the iteration.
     */
    private static void migratePermissions(Collection<EOPermission> permissions) {
        Collection<EOPermission> permissionsToRemove = new ArrayList<EOPermission>(permissions.size());
        Collection<EOPermission> permissionsToAdd = new ArrayList<EOPermission>(permissions.size());
        for (EOPermission ePermission : permissions) {
            // equals is called on the operand type, operation and operand UID, so each of these
            // must be non-null on a matching entry.
            String operandType = ePermission.getOperandType();
            String operation;
            // Every "requirementSet" entry is marked for removal before the clone or the mapping
            // can fail. If either fails, the original is still dropped and no replacement is
            // added.
            if (operandType.equals("requirementSet")) {
                permissionsToRemove.add(ePermission);
                EOPermission newPermission;
                try {
                    // A clone replaces the original, so all fields not set below carry over
                    // unchanged into the new permission.
                    newPermission = (EOPermission) ePermission.clone();
                } catch (CloneNotSupportedException e) {
                    logger.error("EOPermission should implement the Cloneable interface", e);
                    continue;
                }
                newPermission.setOperandType("rqm2.set");
                operation = ePermission.getOperation();
                // Operations missing from oldNewOperationsMap log a warning and skip the entry.
                // The original is already on the removal list, so such a permission disappears.
                String newOperation = (String) OldModulePermissionConstants.oldNewOperationsMap.get(operation);
                if (newOperation == null) {
                    logger.warn("Unknown operation: " + operation + " Skipping permission");
                    continue;
                }
                newPermission.setOperation(newOperation);

                String setUID = ePermission.getOperandUID();
                String newSetUID;
                // Both branches keep the UID as it was: "ALL_SETS" stays "ALL_SETS", and a
                // specific set UID such as "S1" is carried into the new permission unchanged.
                if (setUID.equals("ALL_SETS")) {
                    newSetUID = "ALL_SETS";
                } else {
                    newSetUID = ePermission.getOperandUID();
                }
                newPermission.setOperandUID(newSetUID);
                permissionsToAdd.add(newPermission);
            }
            // Cannot overlap with the "requirementSet" case, because the operand type matches at
            // most one of the two strings. Entries of any other type pass through untouched.
            if (operandType.equals("project")) {
                operation = ePermission.getOperation();
                // Only these two project-level operations are converted; every other project
                // permission is left as it is.
                if (operation.equals("deleteRequirementsSet") || operation.equals("addRequirementsSet")) {
                    permissionsToRemove.add(ePermission);
                    EOPermission newPermission;
                    try {
                        newPermission = (EOPermission) ePermission.clone();
                    } catch (CloneNotSupportedException e) {
                        logger.error("EOPermission should implement the Cloneable interface", e);
                        continue;
                    }
                    newPermission.setOperandType("rqm2.set");
                    String newOperation = (String) OldModulePermissionConstants.oldNewOperationsMap.get(operation);
                    if (newOperation != null) {
                        newPermission.setOperation(newOperation);
                        // A project-wide right to add or delete sets becomes a set permission on
                        // "ALL_SETS", whatever operand UID the project entry had.
                        newPermission.setOperandUID("ALL_SETS");
                        permissionsToAdd.add(newPermission);
                    } else {
                        logger.warn("Unknown operation: " + operation + " Skipping permission");
                        continue;
                    }
                }
            }
        }
        // Each converted entry is removed and its replacement appended at the end, so replacements
        // do not keep their originals' positions.
        permissions.removeAll(permissionsToRemove);
        permissions.addAll(permissionsToAdd);
    }
}
