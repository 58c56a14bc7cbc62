/*
 * Supplies localised texts from the resource bundle named by BUNDLE_NAME, through one private
 * instance. FDTDuration64Bitmsec uses it for the names of its units.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

/**
 * The texts of the frontend data types.
 */
public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.frontend.definition.lib.interFace.datatype.lib.Messages";

	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key, final Locale locale) {
		// Delegates to getString_ of the inherited provider, passing the caller's key and locale.
		return singleton.getString_(key, locale);
	}
}
