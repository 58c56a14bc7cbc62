package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

/**
 * The constants describe the old ones, so please do not change the values of
 * the constants
 */
public class VersionConstants {

	public static final String DATA_TYPE_UID = "rqm2.version"; //$NON-NLS-1$

	/**
	 * This role id has no type prefix, unlike most other role ids here.
	 */
	public static final String ROLE_VERSION = "version"; //$NON-NLS-1$

}
