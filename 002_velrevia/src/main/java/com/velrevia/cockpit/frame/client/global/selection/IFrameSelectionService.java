package com.velrevia.cockpit.frame.client.global.selection;

import org.eclipse.ui.ISelectionService;

/**
 * 
 * The selection service used for Cockpit.
 *
 */
public interface IFrameSelectionService extends ISelectionService {
}
