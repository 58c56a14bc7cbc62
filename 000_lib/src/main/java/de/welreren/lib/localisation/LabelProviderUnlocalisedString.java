package de.welreren.lib.localisation;

import java.util.Locale;

/**
 * Gives the same text in every locale.
 */
public class LabelProviderUnlocalisedString implements ILabelProvider {

	private final String label;

	public LabelProviderUnlocalisedString(String label) {
		this.label = label;
	}

	public String getLabel(Locale locale) {
		return label;
	}
}
