/*
 * Callback that takes one versioned module data item to scan and returns nothing.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

public interface IVersionedModuleDataScanner {
	public void scanVersionedModuleData(EOVersionedModuleData_V0 sharedData);
}
