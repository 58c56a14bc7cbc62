package com.velrevia.cockpit.frame.client.global.gui.dialogs.locking;

public class LockingAdminLockTreeLabelProvider {
}
