/*
 * Supplies the label for one fixed key, looked up on each call in a resource bundle for the
 * requested locale. The bundle is loaded by the shared loader together with the given message
 * class, and a missing bundle or key yields null instead of an exception.
 */
package com.velrevia.cockpit.modulelib2.client;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;
import com.velrevia.lib.java.locale.resourcebundles.VelreviaStandardResourceBundleLoader;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ModuleLabelProvider implements ILabelProvider {
	
	private final String key;
	private final Class<? extends AbstractLocalisedMessageProvider> messagesClass;
	private final String bundleName;
	
	public ModuleLabelProvider(final String key,
			final Class<? extends AbstractLocalisedMessageProvider> messagesClass) {
		
		this.key = key;
		this.messagesClass = messagesClass;
		// Without an explicit bundle name, the fully qualified class name is used, for example
		// "com.velrevia.cockpit.modulelib2.client.Messages".
		this.bundleName = messagesClass.getName();
	}
	
	/**
	 * Use this form when the bundle's base name differs from the message class name.
	 */
	public ModuleLabelProvider(final String key,
			final Class<? extends AbstractLocalisedMessageProvider> messagesClass,
			final String bundleName) {

		this.key = key;
		this.messagesClass = messagesClass;
		this.bundleName = bundleName;
	}
	
	public String getLabel(final Locale locale) {
		try {
			// The bundle is fetched on every call, so the label always follows whatever locale the
			// caller passes in.
			ResourceBundle bundle = VelreviaStandardResourceBundleLoader.getBundle(bundleName, locale, messagesClass);
			return bundle.getString(key);
		} catch (final MissingResourceException e) {
			return null;
		}
	}
}
