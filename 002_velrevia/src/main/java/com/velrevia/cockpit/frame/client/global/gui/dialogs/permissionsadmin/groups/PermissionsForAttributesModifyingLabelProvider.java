package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.groups;

public class PermissionsForAttributesModifyingLabelProvider {
}
