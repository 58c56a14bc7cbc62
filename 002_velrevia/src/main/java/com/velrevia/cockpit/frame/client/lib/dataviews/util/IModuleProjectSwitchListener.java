/*
 * Callback interface that receives the UID of the project just switched to.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.util;

public interface IModuleProjectSwitchListener {
	
	public void projectSwitched(String projectUID);
}
