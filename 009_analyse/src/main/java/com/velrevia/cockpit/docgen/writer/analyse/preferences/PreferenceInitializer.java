/*
 * Registers default values for every key of AnalyzeReportsPreferencePage in the plugin's
 * preferences; the page's editors fall back to these when restoring defaults or when nothing has
 * been stored.
 */
package com.velrevia.cockpit.docgen.writer.analyse.preferences;

import com.velrevia.cockpit.docgen.writer.analyse.ModulePlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@SuppressWarnings("deprecation")
	@Override
	public void initializeDefaultPreferences() {
		// Uses the deprecated Preferences API, hence the suppression, on the same plugin whose
		// preference store the page edits.
		final Preferences preferences = ModulePlugin.getDefault().getPluginPreferences();
		// The image format default must equal one of the page's radio values; ".png" selects the
		// first button.
		preferences.setDefault(AnalyzeReportsPreferencePage.SELECTED_IMAGE_FORMAT, ".png");
		preferences.setDefault(AnalyzeReportsPreferencePage.LABELING_SectionAutolableMaxDepth, AnalyzeReportsPreferencePage.LABELING_SectionAutolableMaxDepth_DEFAULT);
		preferences.setDefault(AnalyzeReportsPreferencePage.TOC_TocSectionDepth, AnalyzeReportsPreferencePage.TOC_TocSectionDepth_DEFAULT);
		preferences.setDefault(AnalyzeReportsPreferencePage.CHUNKING_ENABLED, AnalyzeReportsPreferencePage.CHUNKING_ENABLED_DEFAULT);
		preferences.setDefault(AnalyzeReportsPreferencePage.CHUNKING_SectionDepth, AnalyzeReportsPreferencePage.CHUNKING_SectionDepth_DEFAULT);
		preferences.setDefault(AnalyzeReportsPreferencePage.CHUNKING_DoNotChunkFirstSections, AnalyzeReportsPreferencePage.CHUNKING_DoNotChunkFirstSections_DEFAULT);
	}

}
