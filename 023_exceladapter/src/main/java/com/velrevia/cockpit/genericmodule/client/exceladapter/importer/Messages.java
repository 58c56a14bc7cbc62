/*
 * Gives static access to the importer's localised strings through one shared provider bound to
 * BUNDLE_NAME; the one-argument getString delegates to getString_(key) and the two-argument form
 * to getString_(key, locale).
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter.importer;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider	{
	/**
	 * Bundle name (e.g. <code>myproject.myplugin.MyMessages</code>)
	 */
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.genericmodule.client.exceladapter.importer.Messages"; //$NON-NLS-1$
	
	/**
	 * Singleton instance
	 */
	private static final Messages singleton = new Messages();
	
	
	/**
	 * Return a message in the user's locale.
	 */
	public static String getString(String key) {
		return singleton.getString_(key);
	}

	public static String getString(String key, Locale locale) {
		return singleton.getString_(key, locale);
	}
	
	/**
	 * Private, so the static singleton is the only instance.
	 */
	private Messages() {
		super(BUNDLE_NAME);
	}
}
