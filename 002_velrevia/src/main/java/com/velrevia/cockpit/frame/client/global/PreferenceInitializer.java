/*
 * Registers default values in the frame plugin's preferences for perspective switching, the exit
 * prompt, the licence expiration warning and the details view font sizes. These defaults apply
 * only where no value has been stored.
 */
package com.velrevia.cockpit.frame.client.global;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer extends AbstractPreferenceInitializer {
    
    public void initializeDefaultPreferences() {
        Preferences preferences = FramePlugin.getDefault().getPluginPreferences();
        preferences.setDefault("SwitchToEditPerspective", "always"); //$NON-NLS-1$ //$NON-NLS-2$
        preferences.setDefault("SwitchToMainPerspective", "never"); //$NON-NLS-1$ //$NON-NLS-2$
        preferences.setDefault("Behaviour.AskOnExit", "prompt"); //$NON-NLS-1$ //$NON-NLS-2$
        preferences.setDefault("License.WarningBeforeExpiration", 30); //$NON-NLS-1$
        
        int defaultFontSizeTitle;
        int defaultFontSizeValue;
        // Platform.getOS returns "macosx" on macOS, which gets larger defaults: title 14 and value
        // 11, instead of 11 and 8 on every other system.
        if("macosx".equals(Platform.getOS())) { //$NON-NLS-1$
            defaultFontSizeTitle = 14;
            defaultFontSizeValue = 11;
        } else {
            defaultFontSizeTitle = 11;
            defaultFontSizeValue = 8;
        }
        preferences.setDefault("DetailsView.TitleFontSize", defaultFontSizeTitle); //$NON-NLS-1$
        preferences.setDefault("DetailsView.LabelValueFontSize", defaultFontSizeValue); //$NON-NLS-1$
    }
}
