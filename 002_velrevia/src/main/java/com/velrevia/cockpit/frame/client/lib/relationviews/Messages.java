/*
 * Looks up localised strings from the relationviews Messages resource bundle through one shared
 * instance created when the class loads. Its static getString methods work with or without an
 * explicit locale.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.lib.relationviews.Messages"; //$NON-NLS-1$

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
