package com.velrevia.cockpit.modulelib2.client;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {

		IPreferenceStore store = ModuleLib2Plugin.getDefault().getPreferenceStore();

	    // Default for "prompt when linking"
		store.setDefault(ModuleLib2Plugin.PREF_PROMPT_WHEN_LINKING, "prompt");
	}

}
