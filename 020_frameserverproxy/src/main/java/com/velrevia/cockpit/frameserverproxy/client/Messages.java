/*
 * Gives static access to localised strings from the bundle named by BUNDLE_NAME through one
 * eagerly created instance; lookups with or without a locale go to the base provider.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

    private static final String BUNDLE_NAME = "com.velrevia.cockpit.frameserverproxy.client.Messages";

    private static final Messages singleton = new Messages();

    private Messages() {
        super(BUNDLE_NAME);
    }

    public static String getString(final String key) {
        return singleton.getString_(key);
    }

    public static String getString(final String key, final Locale locale) {
        return singleton.getString_(key, locale);
    }
}
