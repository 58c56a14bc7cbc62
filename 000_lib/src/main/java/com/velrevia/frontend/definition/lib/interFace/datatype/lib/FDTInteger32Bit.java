/*
 * Formats stored 32-bit integers as locale-grouped whole numbers for display. A single shared
 * instance is bound to the repository's 32-bit integer type and passed on by the nested
 * registration class.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger32Bit;

import java.text.NumberFormat;

/**
 * Shows an integer as a number.
 */
public final class FDTInteger32Bit extends AbstractFrontendDataType<Integer> {

	private static final FDTInteger32Bit INSTANCE = new FDTInteger32Bit();

	private FDTInteger32Bit() {
		// Pairs this frontend type with the repository type returned by
		// RDTInteger32Bit.getInstance().
		super(RDTInteger32Bit.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final Integer value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// The value is unboxed and must be non-null. Digits are grouped by locale, so -1234567
		// shows as "-1,234,567" in English and "-1.234.567" in German.
		return NumberFormat.getIntegerInstance(presentationContext.getLocale()).format(value.intValue());
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
