/*
 * Static access point for localized strings from this package's Messages resource bundle, backed
 * by one shared private instance. Keys are looked up with or without an explicit locale.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	private static final String BUNDLE_NAME = "de.welreren.psc.server.requesthandlers.Messages"; //$NON-NLS-1$

	/**
	 * Created once when the class loads, and the private constructor allows no other instance.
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
