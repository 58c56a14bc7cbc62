/*
 * Lets the templates defined in FramePermissionDefinitions supply their own display label. The
 * constructors only forward their arguments to CockpitPermissionTemplate.
 */
package com.velrevia.cockpit.frame.client.project.core.permissions;

public class FramePermissionTemplate extends CockpitPermissionTemplate {
    
    public FramePermissionTemplate(String operation, String operandType, boolean grantByDefault) {
        super(operation, operandType, grantByDefault);
    }

    public FramePermissionTemplate(String operation, String operandType) {
        super(operation, operandType);
    }

    public FramePermissionTemplate(String operation, String operation2, String operandType, boolean grantByDefault) {
        super(operation, operation2, operandType, grantByDefault);
    }
    
    /**
     * @return a user display representation of the permission
     */
    @Override
    public String getPermissionName() {
        // This returns null when the subset type is not PROJECT or the operation has no label
        // there.
        return FramePermissionDefinitions.getPermissionName(this);
    }

}
