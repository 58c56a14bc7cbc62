/*
 * Gives static access to the localised strings of this package's Messages bundle through one
 * shared instance of the provider base class.
 */
package com.velrevia.cockpit.designer.win.localisation;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider{

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.designer.win.localisation.Messages"; //$NON-NLS-1$
	
	private final static Messages singleton = new Messages();
	
	private Messages() {
		super(BUNDLE_NAME);
	}
	
	public static String getString(String key) {
		// The singleton is created when the class is initialised, before any static method can
		// run, so lookups never see it as null.
		return singleton.getString_(key);
	}
	
	public static String getString(String key, Locale locale) {
		return singleton.getString_(key, locale);
	}
}
