/*
 * Gives access to the cockpit ObjectTypeCategoryID, which implementations may return as null.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;

public interface ICockpitObjectTypeCategoryID {

	ObjectTypeCategoryID getCockpitObjectTypeCategoryID();
	
}
