/*
 * Comparable attribute-type key made of a category and a sort string; the category constants are 0
 * for fixed, 10 for user-defined and 20 for meta attributes.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public interface IAttributeTypeSortCriterium extends Comparable<IAttributeTypeSortCriterium> {

	public static final Integer CATEGORY_FIXED_ATTRIBUTE = new Integer(0);	
	public static final Integer CATEGORY_USERDEFINED_ATTRIBUTE = new Integer(10);	
	public static final Integer CATEGORY_META_ATTRIBUTE = new Integer(20);	

	public Integer getCategory();
	public String getSortString();
	public int compareTo(Integer category, String sorting);
	
}
