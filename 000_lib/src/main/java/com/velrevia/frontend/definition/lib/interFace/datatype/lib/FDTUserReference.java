/*
 * Presents a user reference by the person's real name when one is stored, and by the login ID
 * otherwise. One shared instance serves all callers and is registered by the nested class.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUserReference;
import com.velrevia.repository.lib.high.registration.data.lib.UserReference;

/**
 * Shows a user by the real name, else by the login ID.
 */
public final class FDTUserReference extends AbstractFrontendDataType<UserReference> {

	private static final FDTUserReference INSTANCE = new FDTUserReference();

	private FDTUserReference() {
		super(RDTUserReference.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final UserReference value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// Only null counts as missing, so an empty real name is still shown, as an empty text. A
		// reference with no real name and login ID "user7" shows "user7". The value itself must be
		// non-null.
		return value.getRealName() != null ? value.getRealName() : value.getLoginID();
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
