/*
 * Supplies the offline data container, or throws EXOfflineDataNotAvailable when none can be given.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;

public interface IOfflineDataProvider {
	
	public OfflineDataContainer getOfflineData() throws EXOfflineDataNotAvailable;
	
}
