/*
 * Looks up localised strings for this package from one resource bundle through a single shared
 * instance, either for a given locale or without one.
 */
package com.velrevia.planagent.planimporterexporter.bpre.epc;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {
	private static final String BUNDLE_NAME = "com.velrevia.planagent.planimporterexporter.bpre.epc.messages";//$NON-NLS-1$
	
	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}
	
	public static String getString(String key){
		return singleton.getString_(key);
	}

	public static String getString(String key, Locale locale){
		return singleton.getString_(key, locale);
	}

}
