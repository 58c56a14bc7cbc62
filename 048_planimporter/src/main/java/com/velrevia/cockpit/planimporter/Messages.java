/*
 * Gives static access to the planimporter message texts by key, with or without an explicit
 * locale. Every lookup goes through one shared provider instance bound to the bundle name below.
 */
package com.velrevia.cockpit.planimporter;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

    private static final String BUNDLE_NAME = "com.velrevia.cockpit.planimporter.messages";  //$NON-NLS-1$

    /**
     * Created when the class loads; the private constructor keeps this the only instance, so both
     * static getters delegate to it.
     */
    private static final Messages singleton = new Messages();

    private Messages() {
        super(BUNDLE_NAME);
    }

    public static String getString(final String key) {
        return singleton.getString_(key);
    }

    public static String getString(final String key, final Locale l) {
        return singleton.getString_(key, l);
    }
}
