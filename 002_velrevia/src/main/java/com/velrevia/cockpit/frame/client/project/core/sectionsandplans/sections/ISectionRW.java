package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;

/**
 * A section that can be changed.
 */
public interface ISectionRW extends ISection, IFrameDataRW {

	/**
	 * Moves the section under the parent section; the move's locks and permissions are taken by
	 * its transaction.
	 */
	public void setParentUID(String parentUID);
}
