package com.velrevia.cockpit.genericmodule.client.gui.actions;

public class ParentSelectionDialogueLabelProvider {
}
