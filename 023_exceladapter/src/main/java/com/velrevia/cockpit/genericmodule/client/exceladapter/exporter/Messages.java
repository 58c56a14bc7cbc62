/*
 * Resolves localized texts for this package from the bundle named by BUNDLE_NAME through one
 * shared instance; the overload without a locale leaves the locale choice to
 * AbstractLocalisedMessageProvider.getString_.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter.exporter;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider{
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.genericmodule.client.exceladapter.exporter.Messages";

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
