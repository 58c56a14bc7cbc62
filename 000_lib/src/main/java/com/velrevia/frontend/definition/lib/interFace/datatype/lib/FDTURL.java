/*
 * Presents stored URLs as text, through one shared instance that the nested class registers.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTURL;

import java.net.URL;

/**
 * Shows a URL in its external form.
 */
public final class FDTURL extends AbstractFrontendDataType<URL> {

	private static final FDTURL INSTANCE = new FDTURL();

	private FDTURL() {
		// Binds this frontend type to the repository type returned by RDTURL.getInstance().
		super(RDTURL.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		public static final Parameters DEFAULTS = new Parameters();
	}

	@Override
	protected String toText(final URL value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// toExternalForm rebuilds one string from the URL's scheme, authority, path, query and
		// reference, independent of the presentation locale. The value must be non-null.
		return value.toExternalForm();
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
