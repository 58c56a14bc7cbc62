package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

/**
 * The constants describe the old ones, so please do not change the values of
 * the constants
 */

public class StampCategoryConstants {

	/**
	 * Stamp categories use their own data type, separate from rqm2.stamp.
	 */
	public static final String DATA_TYPE_UID = "rqm2.stampCategory"; //$NON-NLS-1$

	public static final String ROLE_NAME = "stampCategoryName"; //$NON-NLS-1$
}
