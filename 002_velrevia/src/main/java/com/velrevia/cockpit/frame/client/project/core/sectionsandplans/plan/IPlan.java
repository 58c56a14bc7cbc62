package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.interFace.IVersionedCockpitProjectData;

/**
 * A plan (model) of the project. It lies in a section, has a plan type and keeps its model in a
 * file of the project's files manager.
 */
public interface IPlan extends IFrameData, IVersionedCockpitProjectData {

	public String getPlanName();

	public String getDescription();

	public String getSectionUID();

	public String getPlantypeUID();

	/**
	 * The file holding the plan's model; FileID.NO_FILE while there is none.
	 */
	public FileID getPlanFileID();

	/**
	 * True for a former version of a plan fetched from the project history.
	 */
	public boolean isHistoricItem();
}
