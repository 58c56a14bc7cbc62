package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

/**
 * Collects the ids of old link types that will be migrated.
 */
public class OldReqLinkTypeIDs {

	/**
	 * The values must equal the stored old link type ids exactly, including case.
	 */
	public static final String requirementUniqueElement = "LinkReqUniqueElement";
	public static final String requirementReference = "LinkReqRef";

}
