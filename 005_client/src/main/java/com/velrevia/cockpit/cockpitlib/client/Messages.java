/*
 * Exposes localised message lookup through static methods that delegate to one eagerly created
 * private instance bound to the Messages resource bundle.
 */
package com.velrevia.cockpit.cockpitlib.client;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.cockpitlib.client.Messages";

	private static final Messages singleton = new Messages();


	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}

	/**
	 * Same lookup as the one-argument overload, but for the given locale.
	 */
	public static String getString(String key, Locale locale) {
		return singleton.getString_(key, locale);
	}
}
