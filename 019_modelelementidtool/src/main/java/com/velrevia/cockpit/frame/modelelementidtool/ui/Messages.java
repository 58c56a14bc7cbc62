/*
 * Serves localised UI strings from the bundle named below through one eagerly created private
 * instance, and the static getString hands each key to that instance.
 */
package com.velrevia.cockpit.frame.modelelementidtool.ui;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

public class Messages extends AbstractLocalisedMessageProvider {


	private static final String BUNDLE_NAME = "com.velrevia.cockpit.frame.modelelementidtool.ui.Messages";

	
	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}
}
