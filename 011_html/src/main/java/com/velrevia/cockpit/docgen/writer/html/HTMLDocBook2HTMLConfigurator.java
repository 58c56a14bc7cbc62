/*
 * Supplies the HTML writer's fixed IDs, display texts, license type and CSS template type, and
 * reads the DocBook-to-HTML options from the plugin's preferences. The transformator calls
 * isChunkingEnabled to pick a stylesheet and passes the depth strings straight through as
 * stylesheet parameters, so each stored value must be one the stylesheet accepts.
 */
package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.cockpit.docgen.writer.html.preferences.IDocBook2HTMLConfigurator;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;

public class HTMLDocBook2HTMLConfigurator implements IDocBook2HTMLConfigurator {

	private static final String FORMAT_ID = "HTML_DOCUMENT";

	/**
	 * Obtained once when the configurator is created, so ModulePlugin.getDefault() must already
	 * return the started plugin; the getters below still read the current stored value on every
	 * call.
	 */
	private final Preferences preferences = ModulePlugin.getDefault().getPluginPreferences();

	@Override
	public String getFormatID() {
		return FORMAT_ID;
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("DocumentationWriter.html");
	}

	@Override
	public String getDescription() {
		return Messages.getString("DocumentationWriter.description");
	}

	@Override
	public String getRequiredOutputTemplateTypeID() {
		return ReportOutputTemplateTypeCSS.CSS_OUTPUTTEMPLATETYPE_ID;
	}

	@Override
	public String getOutputFormat(IReportTemplate reportTemplate) {
		return ReportOutputFormatHTML.HTML_OUTPUTFORMAT_ID;
	}

	// Access the selected image format from the preference store
	@Override
	@SuppressWarnings("deprecation")
	public String getSelectedImageFormat() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		String format = store.getString("HTMLReportsPreferencePage.SELECTEDIMAGEFORMAT");
		return format;
	}

	@Override
	public String getBeginGenerationTaskText() {
		return Messages.getString("DocumentationWriter.0");
	}

	@Override
	public String getBeginGenerationSubTaskText() {
		return Messages.getString("DocumentationWriter.2");
	}

	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsHTML.getInstance();
	}

	/**
	 * True makes the transformator use chunk.xsl, writing a root file named index plus chunk files
	 * into the report directory; false writes a single index.html with docbook.xsl.
	 */
	@Override
	public boolean isChunkingEnabled() {
		return preferences.getBoolean("HTMLReportsPreferencePage.CHUNKING_ENABLED");
	}

	@Override
	public String getSectionTocLevel() {
		return "0";
	}

	@Override
	public String getSectionDepth() {
		return preferences.getString("HTMLReportsPreferencePage.TOC_TocSectionDepth");
	}

	/**
	 * The exact string "0" switches section autolabeling off in the transformator; any other value
	 * is passed on as section.autolabel.max.depth.
	 */
	@Override
	public String getSectionAutolabelMaxDepth() {
		return preferences.getString("HTMLReportsPreferencePage.LABELING_SectionAutolableMaxDepth");
	}

	/**
	 * Only the exact string "1", together with isDoNotChunkFirstSection returning true, sets
	 * chunk.first.sections to "0".
	 */
	@Override
	public String getChunkingSectionDepth() {
		return preferences.getString("HTMLReportsPreferencePage.CHUNKING_SectionDepth");
	}

	@Override
	public boolean isDoNotChunkFirstSection() {
		return preferences.getBoolean("HTMLReportsPreferencePage.CHUNKING_DoNotChunkFirstSections");
	}

}
