/*
 * Gives module code its selection service for a workbench selection service by passing the call
 * straight to CockpitSelectionManager.
 */
package com.velrevia.cockpit.frame.client.project.modules.selection;

import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;

import org.eclipse.ui.ISelectionService;

public class ModuleSelectionManager {

    public static IModuleSelectionService getSelectionService(final ISelectionService page) {

        return CockpitSelectionManager.getSelectionService(page);

    }

}
