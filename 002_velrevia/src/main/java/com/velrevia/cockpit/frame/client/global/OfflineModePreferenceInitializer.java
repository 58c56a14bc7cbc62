/*
 * Registers the default for the offline-mode confirmation preference in the frame plugin's
 * preferences. setDefault only sets the fallback, so a value the user has stored still wins.
 */
package com.velrevia.cockpit.frame.client.global;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class OfflineModePreferenceInitializer extends AbstractPreferenceInitializer {

    @Override
    public void initializeDefaultPreferences() {
        Preferences preferences = FramePlugin.getDefault().getPluginPreferences();
        
        preferences.setDefault("enterOfflineMode.WithoutConfirmation", "never"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
