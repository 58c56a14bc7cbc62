package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;

import java.io.File;
import java.util.Locale;

/**
 * An output template (style sheet, document template, ...) that a plug-in ships, in one language.
 */
public interface IBuiltInReportOutputTemplate extends IReportOutputTemplate {

	public String getUID();

	public String getName();

	public String getDescription();

	public Integer getImageWidthMM();

	public Integer getImageHeightMM();

	public Locale getLanguage();

	public String getReportOutputTemplateTypeID();

	/**
	 * A copy of the template file, or null where it could not be made.
	 */
	public File getFile();

	public String getFormatPalettes();
}
