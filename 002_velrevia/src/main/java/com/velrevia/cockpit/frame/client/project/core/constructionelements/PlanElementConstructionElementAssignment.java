/*
 * Links a plan element type to a construction element type, with an optional requested category,
 * and works out which category actually applies. Each category query recomputes that result by
 * looking up the construction element type description through ExtensionMgr. The answers therefore
 * follow whatever description is registered at the time of the call.
 */
package com.velrevia.cockpit.frame.client.project.core.constructionelements;

import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;

public class PlanElementConstructionElementAssignment implements IConstructionElementCategory{
	
	private final String planElementTypeID;
	private final String constructionElementTypeID;
	private final String categoryID;

	
	/**
	 * Only the two type IDs are asserted non-null. The categoryID may be null or invalid, in which
	 * case the type's own category is used.
	 */
	public PlanElementConstructionElementAssignment(String planElementTypeID, String constructionElementTypeID, String categoryID){
		assert planElementTypeID!=null && constructionElementTypeID!=null;

		this.planElementTypeID = planElementTypeID;
		this.constructionElementTypeID = constructionElementTypeID;
		this.categoryID = categoryID;
		
	}

	public String getPlanElementTypeID() {
		return planElementTypeID;
	}

	public String getConstructionElementTypeID() {
		return constructionElementTypeID;
	}

	/**
	 * The type's own category wins when it is always or never unique, or when the requested ID is
	 * not one of the four constants; otherwise the request holds. For example, type "preferred
	 * unique" with request "preferred not unique" gives "preferred not unique", while type "always
	 * unique" gives "always unique" whatever was requested. An unknown type yields "never unique".
	 */
	public String getResultingCategoryID() {
		String resultingCategoryID;
		try {
			final IConstructionElementTypeDescription constructionElementTypeDescription = getConstructionElementTypeDescription();
			if(constructionElementTypeDescription.isOfCategoryAlwaysUnique() || constructionElementTypeDescription.isOfCategoryNeverUnique() || !ConstructionElementTypeDescription.isValidCategoryID(categoryID)) {
				resultingCategoryID = constructionElementTypeDescription.getCategoryID();
			} else {
				resultingCategoryID = categoryID;
			}
		} catch (EXConstructionElementTypeUnknown e) {
			resultingCategoryID = CONSTRUCTION_ELEMENT_CATEGORY_NEVER_UNIQUE;
		}
		return resultingCategoryID;
	}
	
	/**
	 * Each of these four checks performs its own ExtensionMgr lookup through
	 * getResultingCategoryID.
	 */
	public final boolean isOfCategoryNeverUnique() {
		return CONSTRUCTION_ELEMENT_CATEGORY_NEVER_UNIQUE.equals(getResultingCategoryID());
	}

	public final boolean isOfCategoryAlwaysUnique() {
		return CONSTRUCTION_ELEMENT_CATEGORY_ALWAYS_UNIQUE.equals(getResultingCategoryID());
	}
	
	public final boolean isOfCategoryPreferredUnique() {
		return CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_UNIQUE.equals(getResultingCategoryID());
	}

	public final boolean isOfCategoryPreferredNotUnique() {
		return CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_NOT_UNIQUE.equals(getResultingCategoryID());
	}
	
	private IConstructionElementTypeDescription getConstructionElementTypeDescription() throws EXConstructionElementTypeUnknown {
		return ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(constructionElementTypeID);
	}
}
