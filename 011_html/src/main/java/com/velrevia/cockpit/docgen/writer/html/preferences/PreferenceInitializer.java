/*
 * Registers default values for every key that HTMLReportsPreferencePage edits. Those defaults
 * apply until a user stores a value of their own.
 */
package com.velrevia.cockpit.docgen.writer.html.preferences;

import com.velrevia.cockpit.docgen.writer.html.ModulePlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
	
	@Override
	public void initializeDefaultPreferences() {
		// Defaults are set through the plugin's Preferences object that ModulePlugin returns.
		Preferences preferences = ModulePlugin.getDefault().getPluginPreferences();
		
		// The image format default is the literal ".png", one of the two values the page's radio
		// group stores. The other keys take the page's *_DEFAULT constants.
		preferences.setDefault(HTMLReportsPreferencePage.SELECTED_IMAGE_FORMAT, ".png");
		preferences.setDefault(HTMLReportsPreferencePage.LABELING_SectionAutolableMaxDepth, HTMLReportsPreferencePage.LABELING_SectionAutolableMaxDepth_DEFAULT);
		preferences.setDefault(HTMLReportsPreferencePage.TOC_TocSectionDepth, HTMLReportsPreferencePage.TOC_TocSectionDepth_DEFAULT);
		preferences.setDefault(HTMLReportsPreferencePage.CHUNKING_ENABLED, HTMLReportsPreferencePage.CHUNKING_ENABLED_DEFAULT);
		preferences.setDefault(HTMLReportsPreferencePage.CHUNKING_SectionDepth, HTMLReportsPreferencePage.CHUNKING_SectionDepth_DEFAULT);
		preferences.setDefault(HTMLReportsPreferencePage.CHUNKING_DoNotChunkFirstSections, HTMLReportsPreferencePage.CHUNKING_DoNotChunkFirstSections_DEFAULT);


	}

}
