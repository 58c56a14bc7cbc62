package com.velrevia.lib.java.locale;

import com.velrevia.lib.java.collections.ICollection_;

import java.util.Locale;

/**
 * The locales the program knows: those its own texts come in, and the languages a project can be
 * in.
 */
public class LocaleHelper {

	private static final Locale[] SUPPORTED_LOCALES = { Locale.ENGLISH, Locale.GERMAN };

	private static Locale[] availableLocales = null;

	private LocaleHelper() {
	}

	/**
	 * @return the locales the program's own texts come in
	 */
	public static Locale[] getSupportedLocales() {
		return SUPPORTED_LOCALES.clone();
	}

	/**
	 * @return one locale for each ISO 639 language
	 */
	public static synchronized Locale[] getAvailableLocales() {
		if (availableLocales == null) {
			final String[] languages = Locale.getISOLanguages();
			availableLocales = new Locale[languages.length];
			for (int i = 0; i < languages.length; i++) {
				availableLocales[i] = new Locale(languages[i]);
			}
		}
		return availableLocales.clone();
	}

	/**
	 * @return the name of the locale's language in the default locale
	 */
	public static String getDisplayLanguage(Locale locale) {
		return locale.getDisplayLanguage(Locale.getDefault());
	}

	/**
	 * @return the locale of the collection that fits the given one best: the same locale, else one
	 *         of the same language and country, else one of the same language, else English, else
	 *         the first; null for an empty collection
	 */
	public static Locale findNearestLocale(ICollection_<Locale> locales, Locale locale) {
		Locale sameLanguageAndCountry = null;
		Locale sameLanguage = null;
		Locale english = null;
		Locale first = null;
		for (final Locale candidate : locales) {
			if (candidate == null) {
				continue;
			}
			if (candidate.equals(locale)) {
				return candidate;
			}
			if (first == null) {
				first = candidate;
			}
			if (locale != null && candidate.getLanguage().equals(locale.getLanguage())) {
				if (sameLanguageAndCountry == null && candidate.getCountry().equals(locale.getCountry())) {
					sameLanguageAndCountry = candidate;
				}
				if (sameLanguage == null) {
					sameLanguage = candidate;
				}
			}
			if (english == null && candidate.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				english = candidate;
			}
		}
		if (sameLanguageAndCountry != null) {
			return sameLanguageAndCountry;
		}
		if (sameLanguage != null) {
			return sameLanguage;
		}
		if (english != null) {
			return english;
		}
		return first;
	}
}
