package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;

/**
 * A plan that can be changed.
 */
public interface IPlanRW extends IPlan, IFrameDataRW {

	/**
	 * Sets the file of the plan's model; isUpdateMetaAttributes tells whether last editor and edit
	 * date are refreshed too.
	 */
	public void setPlanFileID(FileID planFileID, boolean isUpdateMetaAttributes) throws EXNoPermission, EXNoLock;

	/**
	 * Moves the plan into the section; the move's locks and permissions are taken by its
	 * transaction.
	 */
	public void setSectionUID(String sectionUID);
}
