/*
 * Presents an ID format as a sample ID, made of the prefix followed by one zero per digit. It has
 * no options beyond its default Parameters and is handed out through the shared instance of the
 * registration class.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.prefixidformat.PrefixIDFormat;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTPrefixIDFormat;

/**
 * Shows the format of IDs as its prefix followed by a placeholder digit per digit, e.g. "REQ-0000".
 */
public final class FDTPrefixIDFormat extends AbstractFrontendDataType<PrefixIDFormat> {

	private static final FDTPrefixIDFormat INSTANCE = new FDTPrefixIDFormat();

	private FDTPrefixIDFormat() {
		super(RDTPrefixIDFormat.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final PrefixIDFormat value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// A null prefix counts as empty, so in that case the text holds only the zeros.
		final StringBuilder text = new StringBuilder(value.getPrefixString() == null ? "" : value.getPrefixString());
		// Appends one '0' per digit: prefix "T" with 3 digits gives "T000", and a null prefix with
		// 2 digits gives "00". A digit count of zero or below adds nothing, leaving just the
		// prefix.
		for (int i = 0; i < value.getNumberOfDigits(); i++) {
			text.append('0');
		}
		return text.toString();
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
