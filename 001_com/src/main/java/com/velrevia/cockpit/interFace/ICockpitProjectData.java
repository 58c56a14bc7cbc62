package com.velrevia.cockpit.interFace;

/**
 * A data item of a project: identified by its UID within its project and typed by its data type.
 */
public interface ICockpitProjectData {

	String getUID();

	String getProjectUID();

	String getTypeID();
}
