/*
 * Static access point for this package's localized strings, passing each lookup to one shared
 * instance bound to the Messages resource bundle.
 */
package com.velrevia.cockpit.errorreporting.gui;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.errorreporting.gui.Messages";

	/**
	 * Created once at class load, so both getString variants use the same provider.
	 */
	private static final Messages singleton = new Messages();

	private Messages() {
		super(Messages.BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return Messages.singleton.getString_(key);
	}

	public static String getString(final String key, final Locale locale) {
		return Messages.singleton.getString_(key, locale);
	}
}
