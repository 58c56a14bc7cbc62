/*
 * Presents display-name values unchanged, tied to the repository's display-name type through one
 * shared instance that the nested registration class passes on.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;

/**
 * Shows a name as it is.
 */
public final class FDTDisplayName extends AbstractFrontendDataType<String> {

	private static final FDTDisplayName INSTANCE = new FDTDisplayName();

	private FDTDisplayName() {
		// Binds this frontend type to the display-name type returned by
		// RDTDisplayName.getInstance().
		super(RDTDisplayName.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final String value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// String.valueOf turns a null value into the text "null" instead of throwing. Any other
		// string is returned as it is, and no locale is applied.
		return String.valueOf(value);
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
