package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

/**
 * Constants for requirement states (UNKNOWN, INITIAL, ACCEPTED, IN_PROGRESS,
 * DONE, TESTED, DEPRECATED and WISH) and their RQM-2 equivalent (data type UIDs
 * and role UIDs).
 */
public class RequirementStateConstants {

	public static final String DATA_TYPE_UID = "rqm2.requirementState"; //$NON-NLS-1$

	public static final String ROLE_DEFAULT_STATE = "requirementStateDefaultState"; //$NON-NLS-1$

	public static final String ROLE_DEFAULT_FLAG = "requirementStateDefaultFlag"; //$NON-NLS-1$

	public static final String ROLE_SET_STATE = "requirementStateSetState"; //$NON-NLS-1$

	public static final int UNKNOWN = 0;

	public static final int INITIAL = 1;

	public static final int ACCEPTED = 2;

	public static final int IN_PROGRESS = 3;

	public static final int DONE = 4;

	public static final int TESTED = 5;
	
	public static final int WISH = 6;
		
	public static final int DEPRECATED = 7;

	/**
	 * WISH (6) comes before DEPRECATED (7), so every array index equals its state code. Keep this
	 * order when adding states.
	 */
	public static final int[] states = { UNKNOWN, INITIAL, ACCEPTED,
			IN_PROGRESS, DONE, TESTED, WISH, DEPRECATED };

}
