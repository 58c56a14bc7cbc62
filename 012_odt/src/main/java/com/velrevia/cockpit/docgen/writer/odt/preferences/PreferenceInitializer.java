/*
 * Sets defaults for the three ODT preference keys in the plugin's preference store, used while no
 * value is stored for a key.
 */
package com.velrevia.cockpit.docgen.writer.odt.preferences;

import com.velrevia.cockpit.docgen.writer.odt.ModulePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	
	public PreferenceInitializer() {
	}

	@Override
	public void initializeDefaultPreferences() {
		// ".emf" equals the value of the EMF option on the preference page.
		ModulePlugin.getDefault().getPreferenceStore().setDefault(ODTPreferencePage.SELECTED_IMAGE_FORMAT, ".emf"); //$NON-NLS-1$
		ModulePlugin.getDefault().getPreferenceStore().setDefault(ODTPreferencePage.REFERENCES_WITH_PAGENUMBERS, true);
		ModulePlugin.getDefault().getPreferenceStore().setDefault(ODTPreferencePage.STORE_KEY__SHOW_UPDATE_FIELDS_MESSAGE, "prompt");
	}


}
