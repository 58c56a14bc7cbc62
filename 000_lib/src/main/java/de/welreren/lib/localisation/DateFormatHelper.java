package de.welreren.lib.localisation;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of a locale, and reading dates in them.
 */
public final class DateFormatHelper {

	private static final DateFormatHelper DEFAULT = new DateFormatHelper();

	private DateFormatHelper() {
	}

	public static DateFormatHelper getDefault() {
		return DEFAULT;
	}

	public DateFormat getDateFormat(Locale locale) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale == null ? Locale.getDefault() : locale);
	}

	public DateFormat getDateTimeFormat(Locale locale) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale == null ? Locale.getDefault() : locale);
	}

	/**
	 * The date the text gives in a date-time, date or short date format of the locale (null: the
	 * default one); null if it is none.
	 */
	public Date parse(String text, Locale locale) {
		if (text == null) {
			return null;
		}
		Locale effectiveLocale = locale == null ? Locale.getDefault() : locale;
		DateFormat[] formats = { getDateTimeFormat(effectiveLocale), getDateFormat(effectiveLocale),
				DateFormat.getDateInstance(DateFormat.SHORT, effectiveLocale), DateFormat.getDateInstance(DateFormat.LONG, effectiveLocale) };
		for (DateFormat format : formats) {
			format.setLenient(false);
			try {
				return format.parse(text.trim());
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}
}
