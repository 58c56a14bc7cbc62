/*
 * Gives static access to localized texts from one resource bundle, passing every lookup to a
 * single private instance created with the bundle name.
 */
package com.velrevia.cockpit.issuemodule1migrator.core;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.issuemodule1migrator.core.Messages"; //$NON-NLS-1$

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
