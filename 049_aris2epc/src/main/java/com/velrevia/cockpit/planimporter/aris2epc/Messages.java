/*
 * Gives static access to localised strings from this plugin's message bundle through one shared
 * instance that is created when the class loads.
 */
package com.velrevia.cockpit.planimporter.aris2epc;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.planimporter.aris2epc.messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}

	/**
	 * Same lookup as the single-argument form, but for the given locale instead of the default
	 * one.
	 */
	public static String getString(final String key, final Locale locale) {
		return singleton.getString_(key, locale);
	}
}
