/*
 * A single shared presentation for boolean data that shows true and false as localized yes and no
 * messages. Its registration hands that one instance to the type manager.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTBoolean;

/**
 * Shows yes or no.
 */
public final class FDTBoolean extends AbstractFrontendDataType<Boolean> {

	private static final FDTBoolean INSTANCE = new FDTBoolean();

	private FDTBoolean() {
		super(RDTBoolean.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		/**
		 * Carries no settings; toText does not read it.
		 */
		public static final Parameters YES_NO = new Parameters();
	}

	@Override
	protected String toText(final Boolean value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// The message is looked up in the presentation context's locale. Both parameter objects
		// are ignored.
		return Messages.getString(value.booleanValue() ? "FDTBoolean.Yes" : "FDTBoolean.No", presentationContext.getLocale());
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
