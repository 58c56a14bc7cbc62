package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * A report template that a plug-in ships, in one language.
 */
public interface IBuiltInReportTemplate extends IReportTemplate {

	public String getUID();

	public String getName();

	public String getDescription();

	public Locale getLanguage();

	public List<String> getIDsOfFilteringModules();

	/**
	 * A copy of the template file, or null where it could not be made.
	 */
	public File getReportFile();
}
