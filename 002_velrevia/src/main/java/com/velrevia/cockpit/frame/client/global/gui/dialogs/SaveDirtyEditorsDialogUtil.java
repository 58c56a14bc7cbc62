package com.velrevia.cockpit.frame.client.global.gui.dialogs;

public class SaveDirtyEditorsDialogUtil {
}
