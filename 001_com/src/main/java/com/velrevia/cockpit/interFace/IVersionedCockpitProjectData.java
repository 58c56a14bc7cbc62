package com.velrevia.cockpit.interFace;

/**
 * A project data item whose modifications are counted; each count names one version.
 */
public interface IVersionedCockpitProjectData extends ICockpitProjectData {

	int getModificationCount();
}
