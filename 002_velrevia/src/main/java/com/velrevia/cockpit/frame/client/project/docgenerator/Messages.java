/*
 * Gives static access to localised texts by handing each key to one shared provider, created when
 * the class loads, for the bundle named by BUNDLE_NAME.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider{

    private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.project.docgenerator.Messages";//$NON-NLS-1$
    
    
    // singleton stuff

    private final static Messages singleton = new Messages();

	/**
	 * Private, so the static singleton is the only instance and every lookup goes through it.
	 */
	private Messages(){
		super(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}
	
	/**
	 * Same lookup, but for the given locale rather than the one the one-argument form uses.
	 */
	public static String getString(String key, Locale locale) {
		return singleton.getString_(key, locale);
	}
}
