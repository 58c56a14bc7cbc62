/*
 * Returns localized strings from the package's Messages bundle through one shared provider. Both
 * getString overloads delegate to it, and the second takes an explicit locale instead of the
 * default.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
    private static final String BUNDLE_NAME = "com.velrevia.cockpit.framestandaloneserverproxywithcommit.Messages"; //$NON-NLS-1$

    /**
     * Created when the class loads, so the static getString methods can use it at once.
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
