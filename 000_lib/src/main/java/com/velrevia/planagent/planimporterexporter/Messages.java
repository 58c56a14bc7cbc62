/*
 * Looks up localised strings in the resource bundle named by BUNDLE_NAME through a single provider
 * created when the class is loaded. Callers use getString, either for the default locale or for a
 * given locale.
 */
package com.velrevia.planagent.planimporterexporter;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.planagent.planimporterexporter.Messages"; //$NON-NLS-1$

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
