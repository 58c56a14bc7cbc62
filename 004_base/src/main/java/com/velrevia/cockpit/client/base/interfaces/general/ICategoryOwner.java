/*
 * Combines the inherited cockpit project data with one extra accessor that returns an
 * ObjectTypeCategoryID.
 */
package com.velrevia.cockpit.client.base.interfaces.general;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

public interface ICategoryOwner extends ICockpitProjectData {
	/**
	 * Each implementation supplies the ID; this interface sets no null or uniqueness rule.
	 */
	public ObjectTypeCategoryID getCategoryID();
}
