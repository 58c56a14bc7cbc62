/*
 * Looks up localized strings in the wordML messages bundle through one private singleton. Both
 * static getString overloads delegate to it, one without a locale and one with an explicit Locale.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.docgen.writer.wordML.messages";
	private static final Messages singleton = new Messages();

	/**
	 * Constructor
	 */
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
