/*
 * Gives static access to localised strings from the resource bundle named in BUNDLE_NAME through
 * one private instance, with lookups for the default or a given locale both delegated to
 * getString_.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.cockpitlib.client.filter.gui.Messages"; //$NON-NLS-1$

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
