/*
 * Declares what a DocBook-to-HTML output format supplies to report generation. This covers its
 * identity and display texts, the template type and license it needs, the output format for a
 * given report template, and the image format. It also supplies the chunking and section-depth
 * settings that correspond to the keys on HTMLReportsPreferencePage.
 */
package com.velrevia.cockpit.docgen.writer.html.preferences;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;

public interface IDocBook2HTMLConfigurator {

	public String getFormatID();
	
	public String getDisplayName();

	public String getDescription();

	public String getRequiredOutputTemplateTypeID();

	public String getOutputFormat(IReportTemplate reportTemplate);

	public String getSelectedImageFormat();

	public String getBeginGenerationTaskText();

	public String getBeginGenerationSubTaskText();

	public IClientFunctionLicenseType getNeededLicenseType();

	public boolean isChunkingEnabled();
	public String getSectionTocLevel();
	public String getSectionDepth();
	public String getSectionAutolabelMaxDepth();

	public String getChunkingSectionDepth();
	public boolean isDoNotChunkFirstSection();
	


}
