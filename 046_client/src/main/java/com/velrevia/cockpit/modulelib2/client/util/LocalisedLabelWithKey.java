/*
 * Holds a key with a map from language code to label, where a null code stands for the default.
 * Entries are added one by one, and extendAllLabels can wrap every label in place with a prefix
 * and suffix.
 */
package com.velrevia.cockpit.modulelib2.client.util;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalisedLabelWithKey {

	private final String key;
	private final Map<String, String> localisationMap;
	
	public LocalisedLabelWithKey(final String key) {
		this.key = key;
		localisationMap = new HashMap<>();
	}

	public void addLocalisation(final String languageCode, final String label) {
		localisationMap.put(languageCode, label);
	}
	
	public void extendAllLabels(final ILabelProvider pre, final ILabelProvider post) {
		for (final Map.Entry<String, String> language_label_entry : localisationMap.entrySet()) {
			final String language = language_label_entry.getKey();
			final String label = language_label_entry.getValue();
			
			// A null language becomes an empty-language Locale, so the providers also get a locale
			// for the default entry.
			final Locale locale = new Locale(language != null ? language : "");
			
			// A missing provider adds "", e.g. pre "[" with label "X" and no post gives "[X".
			final String newlabel = (pre != null ? pre.getLabel(locale) : "") + label + (post != null ? post.getLabel(locale) : "");
			// Changing the value through the entry is allowed during iteration because no key is
			// added or removed.
			language_label_entry.setValue(newlabel);			
		}
	}
	
	public String getKey() {
		return key;
	}

	/**
	 * Returns the internal map itself, so any change a caller makes to it alters this object.
	 */
	public Map<String, String> getLocalisationMap() {
		return localisationMap;
	}
	
}
