/*
 * Exposes localised strings from the docgen message bundle through static lookups that delegate to
 * one eagerly created instance of the inherited bundle-backed provider.
 */
package com.velrevia.cockpit.genericmodule.docgen;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.genericmodule.docgen.Messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

	/**
	 * Private so that the static singleton is the only instance.
	 */
	private Messages() {
		super(Messages.BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}

	public static String getString(String key, Locale locale) {
		return singleton.getString_(key, locale);
	}

}
