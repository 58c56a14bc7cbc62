/*
 * Returns the selection service that CockpitSelectionManager keeps for a workbench selection
 * service, typed as IFrameSelectionService.
 */
package com.velrevia.cockpit.frame.client.global.selection;

import org.eclipse.ui.ISelectionService;

public class FrameCockpitSelectionManager {

    public static IFrameSelectionService getFrameSelectionService(final ISelectionService selectionService) {
        return CockpitSelectionManager.getSelectionService(selectionService);
    }

}
