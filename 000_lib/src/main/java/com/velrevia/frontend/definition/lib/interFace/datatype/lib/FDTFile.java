/*
 * Presents repository file IDs as their canonical string. It also carries a choice between showing
 * a file's name only and showing its content as an image. toText ignores that choice; the choice
 * exists only in the two Parameters constants and is read through isShowingContentAsImage.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;

/**
 * Shows a file by its ID; the editors show its name or, as its parameters ask, its content as an image.
 */
public final class FDTFile extends AbstractFrontendDataType<IRepositoryFileID> {

	private static final FDTFile INSTANCE = new FDTFile();

	private FDTFile() {
		super(RDTFile.getInstance());
	}

	public static class Parameters extends DefaultParameters {

		/**
		 * These are the two possible settings, and the private constructor leaves them as the only
		 * instances this class creates.
		 */
		public static final Parameters PARAMETERS__SHOW_FILENAME_ONLY = new Parameters(false);
		public static final Parameters PARAMETERS__SHOW_FILECONTENT_AS_IMAGE = new Parameters(true);

		private final boolean showingContentAsImage;

		private Parameters(final boolean showingContentAsImage) {
			this.showingContentAsImage = showingContentAsImage;
		}

		public boolean isShowingContentAsImage() {
			return this.showingContentAsImage;
		}
	}

	@Override
	protected String toText(final IRepositoryFileID value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		// The value is dereferenced, so it must be non-null. Neither the repository parameters nor
		// the frontend parameters change the text.
		return value.toCanonicalString();
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
