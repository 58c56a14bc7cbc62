/*
 * Looks up localized strings for this package. The static getString methods route through one
 * private instance, which is bound to a single resource bundle and uses the inherited lookup.
 */
package com.velrevia.cockpit.frameserverproxy.gui;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	/**
	 * Base name of the properties bundle that the inherited provider reads keys from.
	 */
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frameserverproxy.gui.Messages"; //$NON-NLS-1$

	/**
	 * Created eagerly when the class loads; because the constructor is private, this is the only
	 * instance.
	 */
	private final static Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return Messages.singleton.getString_(key);
	}

	/**
	 * Same lookup, but for an explicit locale.
	 */
	public static String getString(final String key, final Locale locale) {
		return Messages.singleton.getString_(key, locale);
	}
}
