/*
 * Presents free string values unchanged. It is tied to the repository's free string type through
 * one shared instance, which the nested registration class passes on.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;

/**
 * Shows a string as it is.
 */
public final class FDTFreeString extends AbstractFrontendDataType<String> {

	private static final FDTFreeString INSTANCE = new FDTFreeString();

	private FDTFreeString() {
		// Binds this frontend type to the type returned by RDTFreeString.getInstance().
		super(RDTFreeString.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final String value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// A null value becomes the text "null" through String.valueOf rather than causing an
		// exception. Other strings pass through with no locale formatting.
		return String.valueOf(value);
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
