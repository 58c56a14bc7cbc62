package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

/**
 * The constants describe the old ones, so please do not change the values of
 * the constants
 */

public class StampConstants {

	public static final String DATA_TYPE_UID = "rqm2.stamp"; //$NON-NLS-1$

	/**
	 * Underscore style, unlike the camel-case stamp category role id.
	 */
	public static final String ROLE_TEXT = "stamp_text"; //$NON-NLS-1$

}
