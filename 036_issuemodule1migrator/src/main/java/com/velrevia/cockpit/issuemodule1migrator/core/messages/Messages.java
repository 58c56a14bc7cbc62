/*
 * Gives static access to localised strings from the resource bundle named after this class.
 */
package com.velrevia.cockpit.issuemodule1migrator.core.messages;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	private final static String BUNDLE_NAME = Messages.class.getName();

	/**
	 * Built once when the class loads, so both static getters share one provider instance.
	 */
	private final static Messages singleton = new Messages();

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
