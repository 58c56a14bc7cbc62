package de.welreren.lib.localisation;

import java.util.Locale;

/**
 * Gives the texts of several label providers one after the other; a missing text counts as "".
 */
public class ConcatenatingLabelProvider implements ILabelProvider {

	private final ILabelProvider[] labelProviders;

	public ConcatenatingLabelProvider(ILabelProvider[] labelProviders) {
		this.labelProviders = labelProviders.clone();
	}

	public String getLabel(Locale locale) {
		StringBuilder sb = new StringBuilder();
		for (ILabelProvider labelProvider : labelProviders) {
			String label = labelProvider.getLabel(locale);
			if (label != null) {
				sb.append(label);
			}
		}
		return sb.toString();
	}
}
