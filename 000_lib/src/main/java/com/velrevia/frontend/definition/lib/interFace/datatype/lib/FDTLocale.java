/*
 * Presents stored locales by their display name in the language of the presentation. One shared
 * instance serves all callers and is registered by the nested class.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTLocale;

import java.util.Locale;

/**
 * Shows a locale by its name in the language of the presentation.
 */
public final class FDTLocale extends AbstractFrontendDataType<Locale> {

	private static final FDTLocale INSTANCE = new FDTLocale();

	private FDTLocale() {
		// Binds this frontend type to the repository type returned by RDTLocale.getInstance().
		super(RDTLocale.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final Locale value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// Names the value in the viewer's locale, not in its own. The German-Germany locale shows
		// as "German (Germany)" to an English viewer and as "Deutsch (Deutschland)" to a German
		// one. The value must be non-null.
		return value.getDisplayName(presentationContext.getLocale());
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
