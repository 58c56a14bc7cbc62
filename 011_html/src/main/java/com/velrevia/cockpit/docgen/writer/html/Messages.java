/*
 * Serves localized strings from the Messages resource bundle through one eagerly created
 * singleton; both static getters delegate to it, one without and one with an explicit locale.
 */
package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private final static String BUNDLE_NAME = "com.velrevia.cockpit.docgen.writer.html.Messages"; //$NON-NLS-1$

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
