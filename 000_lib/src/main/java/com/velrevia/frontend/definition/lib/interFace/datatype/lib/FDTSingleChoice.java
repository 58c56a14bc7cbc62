/*
 * Presents a single chosen enumeration key by its label, taken from getLabelText of the
 * enumeration superclass with the frontend parameters. Unlike the plain types, it declares no
 * Parameters class of its own.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;

/**
 * Shows the chosen value of an enumeration by its label.
 */
public final class FDTSingleChoice extends AbstractFrontendDataTypeEnumeration<String> {

	private static final FDTSingleChoice INSTANCE = new FDTSingleChoice();

	private FDTSingleChoice() {
		super(RDTSingleChoice.getInstance());
	}

	@Override
	protected String toText(final String value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// The key goes to getLabelText unchanged, so that method alone decides how an unknown or
		// null key is shown.
		return getLabelText(value, frontendDataTypeParameters);
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
