/*
 * Identifies cockpit data by a type ID and a UID within that type.
 */
package com.velrevia.repository.clientadapter.interFace;

public interface ICockpitDataID {

	String getCockpitDataTypeID();
	
	String getCockpitDataUID();
	
}
