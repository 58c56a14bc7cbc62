package com.velrevia.cockpit.frame.client.project.core.permissions;

public class AttributeModificationPermissionTemplate {
}
