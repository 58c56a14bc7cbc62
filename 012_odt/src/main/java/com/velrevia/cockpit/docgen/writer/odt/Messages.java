/*
 * Serves localized strings from the odt messages bundle through one private singleton; both static
 * getString methods delegate to the inherited provider, with or without an explicit locale.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.docgen.writer.odt.messages"; //$NON-NLS-1$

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
