package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import java.io.File;

/**
 * An output template, e.g. a style sheet or document template, that shapes the look of a report.
 */
public interface IReportOutputTemplate {

	public String getUID();

	public String getName();

	public String getDescription();

	public String getReportOutputTemplateTypeID();

	public File getFile();

	/**
	 * Names of the format palettes the template offers.
	 */
	public String getFormatPalettes();

	/**
	 * Preferred width of images in mm; null for no preference.
	 */
	public Integer getImageWidthMM();

	/**
	 * Preferred height of images in mm; null for no preference.
	 */
	public Integer getImageHeightMM();
}
