/*
 * Looks up localized strings for this package from the Messages resource bundle through one
 * private singleton, in the default locale or a given one.
 */
package com.velrevia.cockpit.docgen.writer.analyse;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.docgen.writer.analyse.Messages"; //$NON-NLS-1$

	/**
	 * The constructor is private, so this instance is the only one and is built when the class
	 * loads.
	 */
	private static final Messages singleton = new Messages();
	
	private Messages()
	{
		super(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}
	
	public static String getString(String key, Locale locale)
	{
		return singleton.getString_(key, locale);
	}
}
