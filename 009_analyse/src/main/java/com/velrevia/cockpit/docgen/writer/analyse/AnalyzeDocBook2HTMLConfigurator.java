/*
 * Supplies the DocBook-to-HTML settings for Analyse reports: fixed format and template IDs,
 * localized labels, the required license, and section, table of contents and chunking options. The
 * chunking and depth options come from the plugin's Preferences, captured once in the constructor,
 * while the image format is read from the plugin's preference store on each call.
 */
package com.velrevia.cockpit.docgen.writer.analyse;

import com.velrevia.cockpit.docgen.writer.html.preferences.IDocBook2HTMLConfigurator;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;

public class AnalyzeDocBook2HTMLConfigurator implements IDocBook2HTMLConfigurator {

	private static final String FORMAT_ID = ReportOutputFormatAnalysis.ANALYSE_OUTPUTFORMAT_ID;	
	/**
	 * Captured at construction, so the plugin must already be running; getDefault returns null
	 * until ModulePlugin's constructor has run.
	 */
	private final Preferences preferences;
	
	public AnalyzeDocBook2HTMLConfigurator() {
		super();
		this.preferences = ModulePlugin.getDefault().getPluginPreferences();
	}
	
	public String getFormatID() {		
		return FORMAT_ID;
	}
	
	
	public String getDisplayName() {
		return Messages.getString("DocumentationWriter.analyse");		
	}
	
	public String getDescription() {
		return Messages.getString("DocumentationWriter.description");
	}

	public String getRequiredOutputTemplateTypeID() {
		return ReportOutputTemplateTypeCSS.CSS_OUTPUTTEMPLATETYPE_ID;
	}

	public String getOutputFormat(IReportTemplate reportTemplate) {
		// The template argument is ignored, so every template gives the same Analyse format ID.
		return ReportOutputFormatAnalysis.ANALYSE_OUTPUTFORMAT_ID;
	}

	public String getSelectedImageFormat() {
		// Read from the preference store on each call rather than from the captured Preferences,
		// so a changed setting applies to the next generation.
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		String format = store.getString("AnalyzeReportsPreferencePage.SELECTEDIMAGEFORMAT");
		return format;
	}

	public String getBeginGenerationTaskText() {
		return Messages.getString("DocumentationWriter.0");
	}

	public String getBeginGenerationSubTaskText() {
		return Messages.getString("DocumentationWriter.2");
	}

	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsAnalyse.getInstance();
	}

	// configurations for the Analyze document generation
	public boolean isChunkingEnabled() {
		// getBoolean yields false for a key that has no value and no default.
		return preferences.getBoolean("AnalyzeReportsPreferencePage.CHUNKING_ENABLED");
	}
	
	public String getSectionTocLevel() {
		// Fixed at "0" rather than read from preferences, unlike the other depth settings.
		return "0";
	}

	public String getSectionDepth() {
		return preferences.getString("AnalyzeReportsPreferencePage.TOC_TocSectionDepth");
	}

	public String getSectionAutolabelMaxDepth() {
		return preferences.getString("AnalyzeReportsPreferencePage.LABELING_SectionAutolableMaxDepth");
	}

	public String getChunkingSectionDepth() {
		return preferences.getString("AnalyzeReportsPreferencePage.CHUNKING_SectionDepth");
	}

	public boolean isDoNotChunkFirstSection() {
		return preferences.getBoolean("AnalyzeReportsPreferencePage.CHUNKING_DoNotChunkFirstSections");
	}	
}
