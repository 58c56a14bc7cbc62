/*
 * Declares the two steps of saving a project: checking whether a given project can be exported,
 * and writing the file with progress reporting.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;

/**
 * Writes a project into a project file.
 */
public interface IFrameExportDataProvider {

	public boolean canExport(ICockpitProjectData projectData);

	/**
	 * No project is passed here, so the data to write comes from the provider itself.
	 */
	public void exportData(File saveFile, IProgressDisplay pDisplay) throws IOException, JvmExternalResourceInteractionException;
}
