/*
 * Looks up localized texts for printing figures by key in one resource bundle, through a single
 * shared provider whose inherited getString_ does the lookup.
 */
package com.velrevia.lib.eclipse.gef.draw2d.printing;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

/**
 * Message lookup for printing figures.
 */
public class Messages extends AbstractLocalisedMessageProvider {

	private static final String BUNDLE_NAME = "com.velrevia.lib.eclipse.gef.draw2d.printing.messages"; //$NON-NLS-1$

	private static final Messages singleton = new Messages();

	private Messages() {
		super(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return singleton.getString_(key);
	}
}
