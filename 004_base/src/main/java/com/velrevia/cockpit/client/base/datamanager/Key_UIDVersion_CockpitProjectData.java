/*
 * Builds a UID-plus-version key from a versioned project data object's UID and modification count.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.interFace.IVersionedCockpitProjectData;

public class Key_UIDVersion_CockpitProjectData extends Key_UIDVersion {
	public Key_UIDVersion_CockpitProjectData(IVersionedCockpitProjectData data) {
		super(data.getUID(), data.getModificationCount());
	}
}
