package com.velrevia.cockpit.frame.client.lib.dataviews.messages;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

/**
 * Gives static access to the strings of the bundle named by BUNDLE_NAME through one shared
 * instance.
 */
public class Messages extends AbstractLocalisedMessageProvider {
	
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.client.lib.dataviews.messages.Messages"; //$NON-NLS-1$
	
	private static final Messages singleton = new Messages();
	
    /**
     * The constructor is private, so the eagerly created singleton is the only instance.
     */
    private Messages() {
    	super(BUNDLE_NAME);
    }
    
    /**
     * Returns the string used in the current locale.
     * @param key
     * @return String used in current locale.
     */
    public static String getString(final String key) {
        return singleton.getString_(key);
    }
    
    /**
     * Returns the string used in the specified locale.
     * @param key
     * @param locale
     * @return String used in the specified locale.
     */
    public static String getString(final String key, final Locale locale) {
        return singleton.getString_(key, locale);
    }
}
