package com.velrevia.lib.java.locale.resourcebundles;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads resource bundles through the class loader of a class beside them, so that a bundle is
 * found in the plug-in that holds it. A missing bundle gives an empty one.
 */
public final class VelreviaStandardResourceBundleLoader {

	private static final ResourceBundle EMPTY_BUNDLE = new ResourceBundle() {
		protected Object handleGetObject(String key) {
			return null;
		}

		public Enumeration<String> getKeys() {
			return Collections.emptyEnumeration();
		}
	};

	private VelreviaStandardResourceBundleLoader() {
	}

	public static ResourceBundle getBundle(String bundleName, Locale locale, Class<?> anchorClass) {
		ClassLoader classLoader = anchorClass.getClassLoader();
		if (classLoader == null) {
			classLoader = ClassLoader.getSystemClassLoader();
		}
		try {
			return ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale, classLoader);
		} catch (MissingResourceException e) {
			return EMPTY_BUNDLE;
		}
	}
}
