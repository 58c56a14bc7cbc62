/*
 * Holds the message group and sub-ID strings for module data requests; the private constructor
 * blocks instantiation.
 */
package com.velrevia.cockpit.modulelib2.shared.messages;

public class RequestIDs {

	public static final String MSG_GROUP_STANDARD_MODULE_DATA = "modulelib.standardmoduledata";
	public static final String MSG_SUBID_GET_DATA_OF_TYPE = "modulelib.getdataoftype";

	/*
	 * utility class
	 */
	private RequestIDs() {};
}
