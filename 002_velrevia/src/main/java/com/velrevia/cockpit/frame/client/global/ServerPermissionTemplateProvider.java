/*
 * Defines a single server-level create-project permission. getTemplates offers it as a template,
 * getPermissionName gives it a localized label, and hasCreateProjectPermission tests a collection
 * for it. A permission matches only when all four fields equal the constants: subset UID and
 * subset type are both "SERVER", and operation and operand type are both "createProject".
 */
package com.velrevia.cockpit.frame.client.global;

import de.welreren.psc.shared.IPermissionsTemplateProvider;
import de.welreren.psc.shared.message.EOPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServerPermissionTemplateProvider implements IPermissionsTemplateProvider {
    public static final String SUB_SET_UID_SERVER = "SERVER";
    public static final String SUB_SET_TYPE_SERVER = SUB_SET_UID_SERVER;
    public static final String OPERATION_CREATE_PROJECT = "createProject";
    public static final String OPERAND_TYPE_CREATE_PROJECT = OPERATION_CREATE_PROJECT;

    private List<EOPermission> templates;

    @Override
    public String getPermissionName(EOPermission permission) {
        // Any permission that does not match all four fields gets null.
        if (SUB_SET_UID_SERVER.equals(permission.getSubSetUID()) && SUB_SET_TYPE_SERVER.equals(permission.getSubSetType())
                && OPERATION_CREATE_PROJECT.equals(permission.getOperation())
                && OPERAND_TYPE_CREATE_PROJECT.equals(permission.getOperandType())) {
            return Messages.getString("ServerPermissionTemplateProvider.Create_COCKPIT_Projects_1"); //$NON-NLS-1$

        }
        return null;
    }

    @Override
    public List<EOPermission> getTemplates() {
        // The template list is built once per provider instance on the first call, and the same
        // list object is returned afterwards, so changes a caller makes to it persist.
        if (templates == null) {
            templates = new ArrayList<EOPermission>();
            EOPermission createProjectPermission = new EOPermission();
            createProjectPermission.setSubSetUID(SUB_SET_UID_SERVER);
            createProjectPermission.setSubSetType(SUB_SET_TYPE_SERVER);
            createProjectPermission.setOperation(OPERATION_CREATE_PROJECT);
            createProjectPermission.setOperandType(OPERAND_TYPE_CREATE_PROJECT);
            templates.add(createProjectPermission);
        }
        return templates;
    }

    public static boolean hasCreateProjectPermission(Collection<? extends EOPermission> permissions) {
        // Returns true at the first match; an empty collection returns false.
        for (EOPermission eoPermission : permissions) {
            if (SUB_SET_UID_SERVER.equals(eoPermission.getSubSetUID()) && SUB_SET_TYPE_SERVER.equals(eoPermission.getSubSetType())
                    && OPERATION_CREATE_PROJECT.equals(eoPermission.getOperation())
                    && OPERAND_TYPE_CREATE_PROJECT.equals(eoPermission.getOperandType())) {
                return true;
            }
        }
        return false;
    }
}
