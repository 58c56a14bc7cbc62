/*
 * Serves the support tool's localized message strings through static lookups, each of which
 * delegates to one shared instance built with the bundle base name.
 */
package com.velrevia.cockpit.supporttool.messages;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.supporttool.messages.Messages"; //$NON-NLS-1$

	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only
	 * instance.
	 */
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
