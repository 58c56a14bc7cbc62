/*
 * Looks up localised strings from one resource bundle through a single shared provider instance,
 * using either the default locale or the locale the caller passes in.
 */
package com.velrevia.cockpit.planimporter.planfiles;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String	BUNDLE_NAME = "com.velrevia.cockpit.planimporter.planfiles.messages";				//$NON-NLS-1$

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
