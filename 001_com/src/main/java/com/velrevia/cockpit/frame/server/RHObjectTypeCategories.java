package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;

/**
 * Handles all requests related to data in frame.objecttypecategories tables.
 */
public class RHObjectTypeCategories extends
		AbstractRHCockpitProjectData<EOObjectTypeCategory> {

	/**
	 * Fixes table FRM_OBJ_TYPE_CATEGORIES and the category, get-all and commit request names for
	 * this handler.
	 */
	public RHObjectTypeCategories() {
		super(false,"FRM_OBJ_TYPE_CATEGORIES","frame.objecttypecategories", "frame.objecttypecategories.getalldata", "frame.commit_datatype");
	}
} //end of class
