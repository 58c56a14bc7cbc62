/*
 * Looks up localised messages in one fixed resource bundle through static methods, which forward
 * to a single private instance created when the class loads; the private constructor keeps it the
 * only instance.
 */
package com.velrevia.cockpit.rqm3.jiraadapter;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.cockpit.rqm3.jiraadapter.Messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

	private Messages(){
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}

	public static String getString(final String key, final Locale locale) {
		return singleton.getString_(key, locale);
	}
}
