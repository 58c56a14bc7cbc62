/*
 * Supplies localised strings from this package's Messages bundle through one private instance,
 * reached via static getString methods with or without a locale.
 */
package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
    
    private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.global.license.Messages"; //$NON-NLS-1$
    /**
     * Created at class load; the private constructor keeps it the only instance.
     */
    private static final Messages singleton = new Messages();

    private Messages() {
        super(BUNDLE_NAME);
    }

    public static String getString(String key) {
        return singleton.getString_(key);
    }
    public static String getString(String key, Locale locale) {
        return singleton.getString_(key, locale);
    }
}
