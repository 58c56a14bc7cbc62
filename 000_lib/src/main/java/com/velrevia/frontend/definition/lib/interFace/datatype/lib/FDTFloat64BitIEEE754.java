/*
 * Formats stored 64-bit floating point values as locale-specific decimal numbers for display. One
 * shared instance serves all callers and is handed to the nested registration class.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFloat64BitIEEE754;

import java.text.NumberFormat;

/**
 * Shows a floating point number.
 */
public final class FDTFloat64BitIEEE754 extends AbstractFrontendDataType<Double> {

	private static final FDTFloat64BitIEEE754 INSTANCE = new FDTFloat64BitIEEE754();

	private FDTFloat64BitIEEE754() {
		// Binds this frontend type to the repository type returned by
		// RDTFloat64BitIEEE754.getInstance().
		super(RDTFloat64BitIEEE754.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final Double value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// The default number format groups digits and keeps at most three decimals, rounding
		// half-even, so 1234.56789 becomes "1,234.568" in English. The value is unboxed and must
		// be non-null.
		return NumberFormat.getNumberInstance(presentationContext.getLocale()).format(value.doubleValue());
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
