/*
 * Looks up localized message strings through one shared instance bound to the
 * com.velrevia.cockpit.docgen.Messages bundle.
 */
package com.velrevia.cockpit.docgen;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

	    private static final String BUNDLE_NAME = "com.velrevia.cockpit.docgen.Messages"; //$NON-NLS-1$

	
	    /**
	     * The instance is created when the class is initialized. The private constructor keeps it
	     * the only one.
	     */
	    private static final Messages singleton = new Messages();
	    
	    private Messages() {
	    	super(BUNDLE_NAME);
	    }
	    
	    public static String getString(String key) {
	    	return singleton.getString_(key);
	    }

	    /**
	     * Same lookup, but for a caller-chosen locale.
	     */
	    public static String getString(String key, Locale locale) {
	        return singleton.getString_(key, locale);
	    }
	}
