/*
 * Parses a semicolon-separated localisation code into per-language labels plus a default, and
 * serves them by locale. The constructor does all parsing; getLabel then tries the locale's
 * language, then a null key, then the default. getLocalisedLabel copies the result into a
 * LocalisedLabelWithKey, adding the default under a null language.
 */
package com.velrevia.cockpit.modulelib2.client.util;

import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LabelProvider implements ILabelProvider {

	private final Map<String, String> map_language_label;
	private String defaultLabel;
	private boolean hasRealDefault = false;
	
	/**
	 * 
	 * @param localisationCode Can be
	 * 		null => null/null
	 * 		defaultLabel => defaultLabel/defaultLabel
	 * 		en:labelInEnglish => labelInEnglish/labelInEnglish
	 * 		en:labelInEnglish;fr:labelInFrench => labelInEnglish/labelInEnglish
	 * 		labelWithDefault;en:labelWithDefault;en:labelInEnglish;fr:labelInFrench => labelWithDefault/labelInEnglish
	 */
	public LabelProvider(final String localisationCode) {
		map_language_label = new HashMap<>();
		
		if (localisationCode == null) {
			return;
		}
		
		final ArrayList<String> localisations = StringUtil.split(localisationCode, ';');
		for (int c = 0; c < localisations.size(); c++) {
			// Each entry is split at ':' with a limit of 2; one part counts as a bare default, two
			// parts as language and label.
			final ArrayList<String> localisationPair = StringUtil.split(localisations.get(c), ':', 2);
			if (localisationPair.size() == 1) {
				// A bare entry sets the default wherever it appears, and a later bare entry
				// replaces an earlier one.
				defaultLabel = localisationPair.get(0);
				hasRealDefault = true;
			} else if (localisationPair.size() == 2) {
				map_language_label.put(localisationPair.get(0), localisationPair.get(1));
				// Only the first entry's label becomes the default, e.g. "de:Hallo;en:Hello" gives
				// default "Hallo", so getLabel for French returns "Hallo".
				if (c == 0) {
					defaultLabel = localisationPair.get(1);
					hasRealDefault = false;
				}
			}
		}
	}
	
	@Override
	public String getLabel(final Locale locale) {
		// For a language with no entry and no default, such as a null code, the result is null.
		String label = map_language_label.get(locale.getLanguage());
		if (label == null) {
			label = map_language_label.get(null);			
		}
		if (label == null) {
			label = defaultLabel;
		}
		return label;
	}
	
	
	public String getDefaultLabel() {
		return defaultLabel;
	}
	
	/**
	 * The default is added under the null language, so it can be read from the returned map under
	 * a null key.
	 */
	public LocalisedLabelWithKey getLocalisedLabel(final String key) {
		final LocalisedLabelWithKey localisedLabel = new LocalisedLabelWithKey(key);
		for (final Map.Entry<String, String> language_label_entry : map_language_label.entrySet()) {
			localisedLabel.addLocalisation(language_label_entry.getKey(), language_label_entry.getValue());
		}
		if (defaultLabel != null) {
			localisedLabel.addLocalisation(null, defaultLabel);
		}
		return localisedLabel;
	}
}
