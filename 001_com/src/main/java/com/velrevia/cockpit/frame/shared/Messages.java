/*
 * Serves localized strings from one resource bundle through a single eagerly created instance,
 * with static lookups for the default or a given locale.
 */
package com.velrevia.cockpit.frame.shared;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.shared.Messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

	/**
	 * Private, so the static singleton stays the only instance.
	 */
	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}

	public static String getString(final String key, final Locale loc) {
		return singleton.getString_(key, loc);
	}
}
