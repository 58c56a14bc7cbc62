/*
 * Serves the localized texts of repository export and import: both static lookups delegate to one
 * shared instance bound to the resource bundle named below, with or without an explicit locale.
 */
package com.velrevia.repository.interFace.importexport;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

/**
 * The texts of the export and import of repository data.
 */
public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.repository.interFace.importexport.Messages";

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
