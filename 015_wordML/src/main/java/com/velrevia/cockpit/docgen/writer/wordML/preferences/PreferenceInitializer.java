/*
 * Registers defaults for the WordML writer's three preferences in the plugin's preference store,
 * under the keys the preference page declares; each default applies until a user stores their own
 * value.
 */
package com.velrevia.cockpit.docgen.writer.wordML.preferences;

import com.velrevia.cockpit.docgen.writer.wordML.ModulePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer extends AbstractPreferenceInitializer {
    @Override
	public void initializeDefaultPreferences() {
		ModulePlugin.getDefault().getPreferenceStore().setDefault(
			WordMLPreferencePage.SELECTED_IMAGE_FORMAT,
			".emf");
		
		ModulePlugin.getDefault().getPreferenceStore().setDefault(
			WordMLPreferencePage.REFERENCES_WITH_PAGENUMBERS,
			true);
		// Same string the preference page passes to its checkbox editor.
		ModulePlugin.getDefault().getPreferenceStore().setDefault(
			WordMLPreferencePage.STORE_KEY__SHOW_UPDATE_FIELDS_MESSAGE,
			"prompt");
	}

}
