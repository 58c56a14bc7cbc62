/*
 * Provides localised strings for this package from its resource bundle through one private
 * instance created at class load; both static getString methods delegate to it, with or without an
 * explicit locale.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel.Messages"; //$NON-NLS-1$

	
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
