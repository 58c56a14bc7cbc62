/*
 * Reports, for a given page id, whether immediate projection is possible.
 */
package com.velrevia.cockpit.frame.client.project.planeditors.projections;

public interface IProjectionPreferencePage {

	boolean isImmediateProjectionPossible(String pageID);
}
