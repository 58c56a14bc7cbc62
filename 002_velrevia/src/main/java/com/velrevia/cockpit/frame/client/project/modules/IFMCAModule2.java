/*
 * Extends the module contract with a callback for project creation.
 */
package com.velrevia.cockpit.frame.client.project.modules;

public interface IFMCAModule2 extends IFMCAModule {
	
	void projectCreated();

}
