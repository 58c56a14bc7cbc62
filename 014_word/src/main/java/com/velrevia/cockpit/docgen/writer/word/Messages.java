/*
 * Gives static access to localized strings from the package's message bundle. It does this through
 * one private singleton, with or without an explicit locale.
 */
package com.velrevia.cockpit.docgen.writer.word;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.docgen.writer.word.messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

	/**
	 * Private, so the static singleton is the only instance.
	 */
	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}

	/**
	 * Same lookup as getString(key), but against the given locale instead of the default.
	 */
	public static String getString(final String key, final Locale locale) {
		return singleton.getString_(key, locale);
	}
}
