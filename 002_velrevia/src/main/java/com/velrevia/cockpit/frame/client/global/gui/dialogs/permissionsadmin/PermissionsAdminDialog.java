package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin;

public class PermissionsAdminDialog {
}
