package com.velrevia.cockpit.frame.client.project.core.constructionelements;

/**
 * Categories are plain strings compared with equals, so the exact text of each constant is what
 * identifies the category.
 */
public interface IConstructionElementCategory {

	/**
	 * represents the following category:
	 * "never unique", a construction element is never unique
	 */
	public static final String CONSTRUCTION_ELEMENT_CATEGORY_NEVER_UNIQUE = "never unique";	

	/**
	 * represents the following category:
	 * "always unique", any construction element of this type will always be associated with exactly one plan element
	 */
	public static final String CONSTRUCTION_ELEMENT_CATEGORY_ALWAYS_UNIQUE = "always unique";	
	
	/**
	 * represents the following category:
	 * "preferred unique"
	 */
	public static final String CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_UNIQUE = "preferred unique";	

	/**
	 * represents the following category:
	 * "preferred not unique"
	 */
	public static final String CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_NOT_UNIQUE = "preferred not unique";

	public abstract boolean isOfCategoryAlwaysUnique();

	public abstract boolean isOfCategoryNeverUnique();

	public abstract boolean isOfCategoryPreferredNotUnique();

	public abstract boolean isOfCategoryPreferredUnique();

}
