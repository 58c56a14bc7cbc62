/*
 * Formats stored 64-bit integers as locale-grouped whole numbers for display. A single shared
 * instance is bound to the repository's 64-bit integer type and passed on by the nested
 * registration class.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger64Bit;

import java.text.NumberFormat;

/**
 * Shows an integer as a number.
 */
public final class FDTInteger64Bit extends AbstractFrontendDataType<Long> {

	private static final FDTInteger64Bit INSTANCE = new FDTInteger64Bit();

	private FDTInteger64Bit() {
		// Pairs this frontend type with the repository type returned by
		// RDTInteger64Bit.getInstance().
		super(RDTInteger64Bit.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final Long value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// The value is unboxed and must be non-null. The full long range is formatted without
		// loss, so 9876543210 shows as "9,876,543,210" in English.
		return NumberFormat.getIntegerInstance(presentationContext.getLocale()).format(value.longValue());
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
