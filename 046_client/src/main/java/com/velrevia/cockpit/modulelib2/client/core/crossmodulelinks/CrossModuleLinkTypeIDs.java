/*
 * Holds the IDs of two specific cross-module link types as constants, for lookups such as
 * getLinkTypeDescription.
 */
package com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks;

public class CrossModuleLinkTypeIDs {

	public static final String CROSSMODULELINK_TYPE_ID_USECASE_DERIVEDREQUIREMENT = "crossmodulelink-genericmodule-cml_uc_req--cml-usecase-derivedrequirement";
	public static final String CROSSMODULELINK_TYPE_ID_ALLMODULEDATA_ISSUE = "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link";
}
