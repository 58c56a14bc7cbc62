/*
 * Declares a factory, identified by a module ID, that creates modules per project agent and user
 * interfaces per workbench window.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import org.eclipse.ui.IWorkbenchWindow;

public interface IFMCAModuleFactory {

	public IFMCAModule2 getNewModule(IFrameProjectAgent frameProjectAgent);

	public String getModuleID();

	public IModuleUserInterface getNewModuleUserInterface(IWorkbenchWindow window);

}
