package de.welreren.lib.util.incrementalsearch;

import java.text.Normalizer;

/**
 * Brings texts and queries into one form before they are matched: composed Unicode characters,
 * no leading or trailing white space, and single spaces between words.
 */
public class SearchStringNormalizer {

	private SearchStringNormalizer() {
	}

	public static String normalizeString(String text) {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		return Normalizer.normalize(text, Normalizer.Form.NFC).trim().replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
