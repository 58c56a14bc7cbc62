/*
 * Looks up localized strings for the repository form editors from a single resource bundle. It
 * works through one shared instance created when the class loads, and getString hands each key to
 * that instance.
 */
package com.velrevia.frontend.definition.lib.ui.editor.repository;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

/**
 * Message lookup for the form editors of repository objects.
 */
class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.frontend.definition.lib.ui.editor.repository.messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(final String key) {
		return singleton.getString_(key);
	}
}
