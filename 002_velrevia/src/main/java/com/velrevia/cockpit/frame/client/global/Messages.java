/*
 * Gives static access to localized strings from one resource bundle through a private singleton
 * created when the class loads. Both getString overloads delegate to the inherited lookup; one of
 * them takes an explicit Locale.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.global.Messages"; //$NON-NLS-1$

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
