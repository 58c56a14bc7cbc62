package com.velrevia.cockpit.frame.client.project.datainterchange;

import java.util.Collection;

/**
 * Gives the sections and plans of a project as encodable objects for an export.
 */
public interface ISectionExportDataProvider {

	public Collection getAllSections();

	public Collection getAllPlans();
}
