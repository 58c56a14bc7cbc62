package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

/**
 * Keys by UID only, so every version of one data object yields an equal key.
 */
public class Key_UID_CockpitProjectData extends Key_UID {
	
	/**
	 * Erzeugt einen ObjectKey für das übergebene CockpitProjectData-Objekt.
	 * Verwendet wird nur die UID (nicht der modCount).
	 * @param data			Das CockpitProjectData-Objekt.
	 */
	
	public Key_UID_CockpitProjectData (ICockpitProjectData data) {
		super(data.getUID());
	}
}
