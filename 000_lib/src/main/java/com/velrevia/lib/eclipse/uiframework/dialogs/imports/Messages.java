/*
 * Looks up localised texts for the import dialog. A single shared instance reads the bundle named
 * below, and each static getString call hands the key to the inherited getString_.
 */
package com.velrevia.lib.eclipse.uiframework.dialogs.imports;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

/**
 * Message lookup for the import dialog.
 */
class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.lib.eclipse.uiframework.dialogs.imports.messages"; //$NON-NLS-1$

	/**
	 * Created when the class loads, so getString needs no locking of its own.
	 */
	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}
}
