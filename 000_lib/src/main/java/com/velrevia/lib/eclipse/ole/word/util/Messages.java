/*
 * Supplies the localised message strings for the Word automation helpers from one resource bundle,
 * through a single shared instance.
 */
package com.velrevia.lib.eclipse.ole.word.util;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

/**
 * Messages of the Word automation helpers.
 */
public class Messages extends AbstractLocalisedMessageProvider {
	private static final String BUNDLE_NAME = "com.velrevia.lib.eclipse.ole.word.util.messages"; //$NON-NLS-1$

	/**
	 * Built once when the class loads. The static getString forwards each key to this instance's
	 * getString_.
	 */
	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}
}
