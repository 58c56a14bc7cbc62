/*
 * Defines the singleton data type for a java.util.Locale stored as its BCP 47 language tag. When
 * the Parameters have languageOnly set, snapValue reduces a locale to its language, so de-CH
 * becomes de; otherwise the locale passes unchanged. Parsing trims the text and reads the tag back
 * with Locale.forLanguageTag.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

import java.util.Locale;

/**
 * A locale; a language only value is snapped to its language.
 */
public final class RDTLocale extends AbstractRepositoryDataType<Locale> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("locale"));

	private static final RDTLocale INSTANCE = new RDTLocale();

	public static RDTLocale getInstance() {
		return INSTANCE;
	}

	private RDTLocale() {
		super(DATA_TYPE_ID);
	}

	public static class Parameters extends SetParameters {

		/**
		 * The only preset: the value is optional and reduced to its language.
		 */
		public static final Parameters PARAMETERS__IS_SET_POTENTIALLY__LANUGAGE = new Parameters(false, true);

		private final boolean languageOnly;

		public Parameters(final boolean setAlways, final boolean languageOnly) {
			super(setAlways);
			this.languageOnly = languageOnly;
		}

		public boolean isLanguageOnly() {
			return this.languageOnly;
		}
	}

	@Override
	protected Locale snapValue(final Locale value, final IRepositoryDataTypeParameters parameters) {
		// new Locale(language) keeps the language and drops country, script and variant. The cast
		// needs this class's Parameters.
		return ((Parameters) parameters).isLanguageOnly() ? new Locale(value.getLanguage()) : value;
	}

	@Override
	protected String convertValueToString(final Locale value) {
		// toLanguageTag writes hyphen-separated tags, so en_US is stored as en-US, which the
		// parser below reads back.
		return value.toLanguageTag();
	}

	@Override
	protected Locale convertStringToValue(final String string) {
		// forLanguageTag does not throw on ill-formed input; it keeps the well-formed leading
		// subtags and drops the rest.
		return Locale.forLanguageTag(string.trim());
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
