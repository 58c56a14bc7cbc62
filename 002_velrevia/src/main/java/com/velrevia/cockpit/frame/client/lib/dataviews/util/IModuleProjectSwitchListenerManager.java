/*
 * Registers and deregisters project switch listeners and reports the currently associated project
 * as a string.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.util;

public interface IModuleProjectSwitchListenerManager {
	
	public void registerProjectSwitchListener(IModuleProjectSwitchListener listener);
	public void deregisterProjectSwitchListener(IModuleProjectSwitchListener listener);
	
	public String getCurrentlyAssociatedProject();
}
