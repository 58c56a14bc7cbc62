package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import java.io.File;
import java.util.List;

/**
 * A report template: the template file and the modules whose filters apply to it.
 */
public interface IReportTemplate {

	public String getUID();

	public String getName();

	public String getDescription();

	public File getReportFile();

	/**
	 * IDs of the modules whose filters are offered for reports with this template; empty for all.
	 */
	public List<String> getIDsOfFilteringModules();
}
