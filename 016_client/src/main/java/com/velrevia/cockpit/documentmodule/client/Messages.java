package com.velrevia.cockpit.documentmodule.client;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

/**
 * This class is the localisation interface.
 */
public class Messages extends AbstractLocalisedMessageProvider {
	
	/** The Constant BUNDLE_NAME. */
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.documentmodule.client.Messages";
	
	/** Reference to the singleton of this class (can be used to use the other methods of this class) */
	private static final Messages singleton = new Messages();

	/**
	 * Private constructor of the singleton class.
	 */
	private Messages() {
		// Every lookup in this class uses this one bundle, so keys such as those used in
		// ModulePermissionConstants must be defined there.
		super(BUNDLE_NAME);
	}

	/**
	 * {@link AbstractLocalisedMessageProvider#getString_(String)}.
	 * 
	 * @param key the key
	 * 
	 * @return the string
	 */
	public static String getString(final String key) {
		// This overload passes no locale; use the one below to ask for a specific locale.
		return singleton.getString_(key);
	}

	/**
	 * {@link AbstractLocalisedMessageProvider#getString_(String, Locale)}.
	 * 
	 * @param key the key
	 * @param locale the locale
	 * 
	 * @return the string
	 */
	public static String getString(final String key, final Locale locale) {
		return singleton.getString_(key, locale);
	}
}
