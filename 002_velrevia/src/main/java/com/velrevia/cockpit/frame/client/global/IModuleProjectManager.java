/*
 * Lookup of one module inside one project; callers must handle three checked failures: unknown
 * project, project not open, unknown module.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;

public interface IModuleProjectManager {
	/**
	 * @param projectID
	 * @param moduleID
	 * @return com.velrevia.cockpit.frame.client.project.modules.IFMCAModule
	 */
	public IFMCAModule getModule(String projectID, String moduleID) throws EXProjectUnknown, EXProjectNotOpen, EXModuleUnknown;
}
