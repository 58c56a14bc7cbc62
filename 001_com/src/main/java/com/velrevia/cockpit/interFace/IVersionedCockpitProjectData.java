package com.velrevia.cockpit.interFace;

/**
 * Project data that is kept in versions; the modification count tells the version.
 */
public interface IVersionedCockpitProjectData extends ICockpitProjectData {

	public int getModificationCount();
}
