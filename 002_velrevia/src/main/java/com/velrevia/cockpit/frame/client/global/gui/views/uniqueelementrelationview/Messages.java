/*
 * Gives static access to localised strings for the relation view, through one shared instance
 * backed by the named resource bundle. Lookups may use the default locale or a given one.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
    private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview.Messages"; //$NON-NLS-1$

    private Messages() {
        super(BUNDLE_NAME);
    }

    /**
     * Created when the class loads; both static getters delegate to it.
     */
    private static final Messages singleton = new Messages();

    public static String getString(final String key) {
        return singleton.getString_(key);
    }

    public static String getString(final String key, final Locale locale) {
        return singleton.getString_(key, locale);
    }
}
