/*
 * Shared role names for the bookkeeping fields of module data, and two fixed modification-count
 * values.
 */
package com.velrevia.cockpit.modulelib2.shared.messages;

public class AbstractModuleDataConstants {
	public static final String ROLE_MODIFICATION_DATE = "abstractmoduledata_modificationDate";
	public static final String ROLE_CREATION_DATE = "abstractmoduledata_creationDate";
	public static final String ROLE_CREATOR = "abstractmoduledata_creator";
	public static final String ROLE_MODIFIER = "abstractmoduledata_modifier";
	public static final String ROLE_MODIFICATION_COUNT = "abstractmoduledata_modificationCount";

	/**
	 * A count of 0 marks an item not yet committed; the first stored version counts as 1.
	 */
	public static final int MODIFICATION_COUNT_NOTYETCOMMITTEDITEM = 0;
	public static final int MODIFICATION_COUNT_INITIALVERSION = 1;
}
