/*
 * Localised message lookup backed by the resource bundle named after this class, served through
 * one eagerly created instance.
 */
package com.velrevia.cockpit.scripting.ui.messages;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.scripting.ui.messages.Messages"; //$NON-NLS-1$
	private static final String BUNDLE_NAME2 = Messages.class.getName();
	static {
		// This check runs only with assertions enabled, and it fails if the class is renamed or
		// moved without updating BUNDLE_NAME.
		assert BUNDLE_NAME.equals(BUNDLE_NAME2);
	}

	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}

	public static String getString(final String key, Locale locale) {
		return singleton.getString_(key, locale);
	}
}
