/*
 * Holds two fixed strings for the category data type and role.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

public class CategoryConstants {
	
	public static final String DATA_TYPE_UID = "rqm2.category";
	public static final String ROLE_CATEGORY = "category";
	
}
