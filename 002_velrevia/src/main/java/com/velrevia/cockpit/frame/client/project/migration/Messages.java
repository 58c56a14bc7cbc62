/*
 * Supplies localized strings for the migration package from the Messages resource bundle, through
 * one private instance whose static getString methods look up a key in the default locale or in a
 * given locale.
 */
package com.velrevia.cockpit.frame.client.project.migration;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private final static String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.project.migration.Messages";//$NON-NLS-1$

	private final static Messages singleton = new Messages();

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
