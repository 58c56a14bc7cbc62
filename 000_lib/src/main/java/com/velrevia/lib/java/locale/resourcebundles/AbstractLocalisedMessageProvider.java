package com.velrevia.lib.java.locale.resourcebundles;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Base of the Messages classes: looks keys up in one resource bundle beside the subclass. A key
 * that is not found comes back between exclamation marks, e.g. "!Dialog.title!".
 */
public abstract class AbstractLocalisedMessageProvider {

	private final String bundleName;

	protected AbstractLocalisedMessageProvider(String bundleName) {
		this.bundleName = bundleName;
	}

	public String getString_(String key) {
		return getString_(key, Locale.getDefault());
	}

	public String getString_(String key, Locale locale) {
		try {
			return VelreviaStandardResourceBundleLoader.getBundle(bundleName, locale, getClass()).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
