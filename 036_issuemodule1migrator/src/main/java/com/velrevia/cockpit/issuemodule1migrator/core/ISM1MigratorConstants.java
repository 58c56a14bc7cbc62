/*
 * Holds the shared static values for the migration. These are the target module and data-type
 * identifiers, the role keys and link type names written into migrated data, and the names of the
 * old links. It also holds tables that translate old numeric priority and status codes, localized
 * texts for the default issue set, and the tag names used when reading project-file lists. All
 * values are set once, when the class loads.
 */
package com.velrevia.cockpit.issuemodule1migrator.core;

import java.util.HashMap;
import java.util.Locale;

public class ISM1MigratorConstants {
	
	/**
	 * Necessary Constants for calculating IDs: 
	 * ID for ISM2, Issuedatatypes and Roles
	 */
	public final static String ISSUE_MODULE2_MODULE_ID = "com.velrevia.cockpit.genericmodule.issuemodule2";

	public final static String DATA_TYPE_UID_ISSUE = "com.velrevia.cockpit.genericmodule.issuemodule2.issue";
	public final static String DATA_TYPE_UID_ISSUE_SET = "com.velrevia.cockpit.genericmodule.issuemodule2.issueSet";
	public final static String DATA_TYPE_UID_ISSUE_NOTE = "com.velrevia.cockpit.genericmodule.issuemodule2.issueNote";

	//Roles
	public final static String ISSUE_ROLE_ID = "id";
	public final static String ISSUE_ROLE_ID_PREFIX = "OP_";
	/**
	 * Used as a DecimalFormat pattern that pads the running issue counter to at least five digits:
	 * counter 42 becomes "00042", and with the prefix the id is "OP_00042". Counters above 99999
	 * simply get more digits.
	 */
	public final static String ISSUE_ROLE_ID_PATTERN = "00000";

	public final static String ISSUE_ROLE_TITLE = "title";
	public final static String ISSUE_ROLE_DESCRIPTION = "description";
	public final static String ISSUE_ROLE_STATUS = "status";
	public final static String ISSUE_ROLE_PRIORITY = "priority";
	public final static String ISSUE_ROLE_DUEDATE = "duedate";
	public final static String ISSUE_ROLE_RESPONSIBLE = "responsible";
	
	public final static String ISSUE_SET_ROLE_NAME = "name";
	public final static String ISSUE_SET_ROLE_DESCRIPTION = "description";

	public final static String ISSUE_NOTE_ROLE_CATEGORY = "category";
	public final static String ISSUE_NOTE_ROLE_DESCRIPTION = "description";

	/**
	 * Link type names given to every new link the core creates: issue to issue set, issue note to
	 * issue, and issue to model element.
	 */
	public final static String ISSUE_ISSUE_SET_LINK = "hierarchylink-genericmodule-issuemodule2--issue--issueSet";
	public final static String ISSUE_NOTE_ISSUE_LINK = "hierarchylink-genericmodule-issuemodule2--issueNote--issue";
	public final static String ISSUE_MODEL_ELEMENT_LINK = "modelelementlink-genericmodule-issuemodule2--issue";
	
	public final static String OLD_ISSUE_UNIQUE_ELEMENT_LINK = "LinkIssueUniqueElement";
	public final static String OLD_ISSUE_LOCAL_ELEMENT_LINK = "LinkIssueLocalElement";
	public final static String OLD_ISSUE_NOTE_ISSUE_LINK = "LinkNoteIssue";
	

	/**
	 * HashMaps for priority and status
	 */
	public final static HashMap<String, String> ISSUE_PRIORITY_OLD2NEW_MAP = new HashMap<String, String>();
	
	static{
		ISSUE_PRIORITY_OLD2NEW_MAP.put("", "0");
		// Keys are built with Short.toString because the core converts the old short code the same
		// way before the lookup, so an old priority of 20 gives the key "20" and the new value
		// "2".
		ISSUE_PRIORITY_OLD2NEW_MAP.put(Short.toString((short)10), "1");
		ISSUE_PRIORITY_OLD2NEW_MAP.put(Short.toString((short)20), "2");
		ISSUE_PRIORITY_OLD2NEW_MAP.put(Short.toString((short)30), "3");
		
	}

	public final static HashMap<String, String> ISSUE_STATUS_OLD2NEW_MAP = new HashMap<String, String>();
	
	static{
		ISSUE_STATUS_OLD2NEW_MAP.put("", "0");
		// Status codes map the same way, with 10 through 60 becoming 1 through 6; any code missing
		// from the table ends up as an empty string in the core.
		ISSUE_STATUS_OLD2NEW_MAP.put(Short.toString((short)10), "1");
		ISSUE_STATUS_OLD2NEW_MAP.put(Short.toString((short)20), "2");
		ISSUE_STATUS_OLD2NEW_MAP.put(Short.toString((short)30), "3");
		ISSUE_STATUS_OLD2NEW_MAP.put(Short.toString((short)40), "4");
		ISSUE_STATUS_OLD2NEW_MAP.put(Short.toString((short)50), "5");
		ISSUE_STATUS_OLD2NEW_MAP.put(Short.toString((short)60), "6");
	}
	
	/**
	 * Values for default issueset
	 */
	public final static String DEFAULT_ISSUE_SET_NAME = Messages.getString("DefaultIssueSet.Name", Locale.getDefault());
	/**
	 * These three texts are looked up with the default locale once, during class initialisation,
	 * so a later change of the default locale does not alter them.
	 */
	public final static String DEFAULT_ISSUE_SET_DESCRIPTION = Messages.getString("DefaultIssueSet.Description", Locale.getDefault());
	public final static String DEFAULT_ISSUE_SET_WORKER=Messages.getString("DefaultIssueSet.Worker", Locale.getDefault());
	
	/**
	 * Constants for ProjectFile EO reading.
	 */
	public final static String PROJECT_EOLIST_TAG_PERMISSIONS = "permissions"; //$NON-NLS-1$
	public final static String PROJECT_EOLIST_TAG_LINKS = "links"; //$NON-NLS-1$
	public final static String PROJECT_EOLIST_TAG_MODULEDATA = "module data"; //$NON-NLS-1$
	public final static String MODULEDATA_EOLIST_TAG_ISSUEMODULE = "module. IssueModule"; //$NON-NLS-1$
	public final static String ISSUEMODULE_EOLIST_TAG_ISSUES = "ISM_ISSUES"; //$NON-NLS-1$
	public final static String ISSUEMODULE_EOLIST_TAG_ISSUES_NOTES = "ISM_ISSUE_NOTES"; //$NON-NLS-1$
}
