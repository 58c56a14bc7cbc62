/*
 * Gathers the data type UID and role keys for a requirement record. It also defines integer codes
 * for three value groups: a four-step level scale, a yes/no pair and six requirement type codes.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

/**
 * The constants describe the old ones, so please do not change the values of
 * the constants
 */
public class RequirementConstants {

	/**
	 * Uses the same rqm2 prefix as the set, state, stamp and version data type UIDs; only the
	 * suffix tells them apart.
	 */
	public static final String DATA_TYPE_UID = "rqm2.requirement"; //$NON-NLS-1$

	public static final String ROLE_ID = "req_id"; //$NON-NLS-1$

	public static final String ROLE_TITLE = "req_title"; //$NON-NLS-1$

	public static final String ROLE_DESC = "req_description"; //$NON-NLS-1$

	public static final String ROLE_CATEGORY = "req_category"; //$NON-NLS-1$

	public static final String ROLE_PRIO = "req_priority"; //$NON-NLS-1$
	
	public static final String ROLE_SATIS = "req_satisfaction"; //$NON-NLS-1$
	
	public static final String ROLE_DISSATIS = "req_dissatisfaction"; //$NON-NLS-1$
	
	public static final String ROLE_TYPE = "req_type"; //$NON-NLS-1$
	
	public static final String ROLE_PART_AGREE = "req_partOfAgreement"; //$NON-NLS-1$
	
	/**
	 * Unlike the other role keys, the part after the prefix is in upper case.
	 */
	public static final String ROLE_INITIATOR = "req_INITIATOR"; //$NON-NLS-1$
	
	public static final String ROLE_PROB_CHANGE = "req_probabilityOfChange"; //$NON-NLS-1$
	
	public static final String ROLE_EFFORT_CHANGE = "req_effortToChange"; //$NON-NLS-1$
	
	public static final String ROLE_FIT_CRITERION = "req_fit"; //$NON-NLS-1$
	
	/**
	 * Same string as RequirementSetConstants.ROLE_EXTERNAL_ID, so requirements and sets share this
	 * role key.
	 */
	public static final String ROLE_EXTERNAL_ID = "external_id"; //$NON-NLS-1$
	
	/**
	 * Level scale from 0 to 3. NONE is 0, so an int left at its default value of 0 reads as NONE.
	 */
	public static final int NONE = 0;
	public static final int LOW = 1;
	public static final int MEDIUM = 2;
	public static final int HIGH = 3;
	
	/**
	 * Yes/no codes start at 1, so a value of 0 matches neither YES nor NO.
	 */
	public static final int YES = 1;
	public static final int NO = 2;
	
	/**
	 * Type codes run from 1 to 6, and there is no type code for 0.
	 */
	public static final int FUNCTIONALITY = 1;
	public static final int USABILITY = 2;
	public static final int RELIABILITY = 3;
	public static final int PERFORMANCE = 4;
	public static final int SUPPORTABILITY = 5;
	public static final int DESIGN_CONSTRAINTS = 6;
}
