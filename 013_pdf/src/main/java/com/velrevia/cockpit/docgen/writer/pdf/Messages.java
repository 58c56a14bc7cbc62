/*
 * Looks up localized text for the PDF writer classes in this package's messages bundle, through
 * one provider instance created when the class loads.
 */
package com.velrevia.cockpit.docgen.writer.pdf;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.docgen.writer.pdf.messages"; //$NON-NLS-1$
	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);

	}

	/**
	 * Both static overloads delegate to that shared instance, so callers never construct a
	 * provider themselves.
	 */
	public static String getString(final String key) {
		return singleton.getString_(key);
	}

	public static String getString(final String key, final Locale locale) {
		return singleton.getString_(key, locale);
	}

}
