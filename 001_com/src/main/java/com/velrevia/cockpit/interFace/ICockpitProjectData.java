package com.velrevia.cockpit.interFace;

/**
 * An item of a cockpit project: identified by its UID, the UID of the project it belongs to and
 * the ID of its data type.
 */
public interface ICockpitProjectData {

	public String getUID();

	public String getProjectUID();

	public String getTypeID();
}
