/*
 * Registers defaults for the Word report preferences, keyed by the constants of
 * WordReportsPreferencePage. A default applies whenever no value has been stored under its key, so
 * the preference page and the WordReportsPreferences getters see these values on first use.
 */
package com.velrevia.cockpit.docgen.writer.word.preferences;

import com.velrevia.cockpit.docgen.writer.word.ModulePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	@SuppressWarnings("deprecation")
	public void initializeDefaultPreferences() {
		// The title page and the first chapter default to an odd-page section break, and later
		// chapters default to a next-page section break.
		ModulePlugin.getDefault().getPluginPreferences().setDefault(WordReportsPreferencePage.PREFERENCEID_PAGEBREAKAFTERTITLEPAGE, WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTOODDPAGE);
		ModulePlugin.getDefault().getPluginPreferences().setDefault(WordReportsPreferencePage.PREFERENCEID_PAGEBREAKBEFOREFIRSTCHAPTER, WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTOODDPAGE);
		ModulePlugin.getDefault().getPluginPreferences().setDefault(WordReportsPreferencePage.PREFERENCEID_PAGEBREAKBEFOREOTHERCHAPTERS, WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTONEXTPAGE);

		ModulePlugin.getDefault().getPluginPreferences().setDefault(WordReportsPreferencePage.PREFERENCEID_REFERENCESWITHPAGENUMBERS, true);

		// Matches the ".emf" fallback in WordReportsPreferences.getImageFormat, so both paths give
		// the same format.
		ModulePlugin.getDefault().getPluginPreferences().setDefault(WordReportsPreferencePage.PREFERENCEID_SELECTEDIMAGEFORMAT, ".emf");

		// Word files are embedded as OLE objects unless the user picks inline.
		ModulePlugin.getDefault().getPluginPreferences().setDefault(WordReportsPreferencePage.PREFERENCEID_WORDFILEEMBEDDINGMODE, WordReportsPreferencePage.PREFERENCEVALUE_WORDEMBEDDINGMODE_ASOLEOBJECT);
	}

}
