/*
 * Callback that takes one module data item to scan and returns nothing.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;

public interface IModuleDataScanner {
	public void scanModuleData(EOModuleData_V0 moduleData);
}
