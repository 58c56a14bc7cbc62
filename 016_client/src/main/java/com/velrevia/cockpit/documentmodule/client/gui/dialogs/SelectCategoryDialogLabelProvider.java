package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

public class SelectCategoryDialogLabelProvider {
}
