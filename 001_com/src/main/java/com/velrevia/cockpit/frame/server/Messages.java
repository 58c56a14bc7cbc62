/*
 * Gives static access to localized strings from the bundle named by BUNDLE_NAME through one
 * private instance. Lookups, with or without an explicit locale, are delegated to the inherited
 * getString_ methods.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.server.Messages";

	
	private static final Messages singleton = new Messages();
	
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
