/*
 * A workbench selection service that also yields the module project agent tied to it.
 */
package com.velrevia.cockpit.frame.client.project.modules.selection;

import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;

import org.eclipse.ui.ISelectionService;

public interface IModuleSelectionService extends ISelectionService {

	
	IModuleProjectAgent getModuleProjectAgent();

}
