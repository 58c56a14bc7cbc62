package de.welreren.lib.localisation;

import java.util.Locale;

/**
 * Gives a text in a locale.
 */
public interface ILabelProvider {

	String getLabel(Locale locale);
}
