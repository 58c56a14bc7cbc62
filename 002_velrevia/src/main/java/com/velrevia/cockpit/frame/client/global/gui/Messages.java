/*
 * Serves localised strings through static methods backed by one eagerly created instance bound to
 * BUNDLE_NAME. Both lookups delegate to the inherited getString_, either with the default locale
 * or with the locale the caller gives.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

/**
 * Provides access to the localised Strings offered by this plug-in.
 */
public class Messages extends AbstractLocalisedMessageProvider {
	/**
	 * The bundle name matches this class's fully qualified name.
	 */
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.global.gui.Messages"; //$NON-NLS-1$
	
	private static final Messages singleton = new Messages(); 
	
	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}

	/**
	 * Same lookup as the one-argument form, but for the given locale.
	 */
	public static String getString(String key, Locale locale) {
		return singleton.getString_(key, locale);
	}	
}
