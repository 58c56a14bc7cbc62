/*
 * Gives localised texts of this package: both static getString methods pass the key, with or
 * without a locale, to one shared instance bound to the bundle named below.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

    private static final String BUNDLE_NAME = "com.velrevia.repository.clientadapter.implementation.adapter.Messages";

    /**
     * Created when the class loads, so both getString methods always find it set.
     */
    private static final Messages singleton = new Messages();

    /**
     * Bind the specified resource bundle to this component.
     */
    private Messages() {
        super(BUNDLE_NAME);
    }

    public static String getString(String locatieKey) {
        return singleton.getString_(locatieKey);
    }

    public static String getString(String locatieKey, Locale locale) {
        return singleton.getString_(locatieKey, locale);
    }
}
