/*
 * Static access to localized messages through one private instance of the message provider, so
 * every lookup, with or without an explicit locale, goes through the single bundle named below.
 */
package com.velrevia.cockpit.modulelib2.client;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.modulelib2.client.Messages";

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
