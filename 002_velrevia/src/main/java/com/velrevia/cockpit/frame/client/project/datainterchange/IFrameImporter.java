package com.velrevia.cockpit.frame.client.project.datainterchange;

import org.eclipse.swt.widgets.Shell;

/**
 * Reads a project file into a project.
 */
public interface IFrameImporter {

	/**
	 * Takes the project file as template: its data gets new UIDs; description, logo and copyright
	 * of the project stay.
	 */
	public void importProjectTemplate(ProjectFileAccess projectFile, Shell shell) throws ImportFailedException;

	/**
	 * Loads the project file completely, keeping its UIDs.
	 */
	public void loadProjectFromACP(ProjectFileAccess projectFile, Shell shell) throws ImportFailedException;
}
