/*
 * Resolves localised strings from the Messages resource bundle through one instance created when
 * the class loads; both static getString methods forward to the inherited getString_ lookup, one
 * of them for an explicit locale.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.requirementsmodule2migrator.Messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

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
