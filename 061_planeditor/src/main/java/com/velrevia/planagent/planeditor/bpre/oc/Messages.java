/*
 * Serves localised strings for this package through one shared provider bound to the bundle name
 * below. Both static lookups delegate to that provider, and the second takes an explicit locale.
 */
package com.velrevia.planagent.planeditor.bpre.oc;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.planagent.planeditor.bpre.oc.Messages";

	private static final Messages singleton = new Messages();

	private Messages() {
		super (BUNDLE_NAME);
	}
	
	public static String getString(final String key) {
		return singleton.getString_(key); 
	}
	
	public static String getString(final String key, final Locale locale) {
		return singleton.getString_(key, locale); 
	}
}
