/*
 * Looks up localized strings for this package through one eagerly created instance bound to the
 * package's Messages bundle, either for the default or a given locale.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.global.gui.wizards.Messages"; //$NON-NLS-1$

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
