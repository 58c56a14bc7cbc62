/*
 * Resolves localised messages from a resource bundle named after this class, through a single
 * private instance.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	/**
	 * The bundle name is this class's fully qualified name.
	 */
	private static final String BUNDLE_NAME = Messages.class.getName();
	
	private final static Messages singleton = new Messages();
	
	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}
	
	/**
	 * Its (String, Locale) signature is the one Label.createLabels looks up by reflection.
	 */
	public static String getString(final String key, final Locale locale) {
		return singleton.getString_(key, locale);
	}
}
