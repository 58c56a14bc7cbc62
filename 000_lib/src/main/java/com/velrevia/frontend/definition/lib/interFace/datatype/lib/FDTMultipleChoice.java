/*
 * Presents a set of chosen enumeration keys as a comma-separated list of their labels. The keys
 * are sorted first, so the text does not depend on the set's iteration order. Each label comes
 * from getLabelText of the enumeration superclass, using the frontend parameters.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTMultipleChoice;

import java.util.Set;
import java.util.TreeSet;

/**
 * Shows the chosen values of an enumeration by their labels, separated by commas.
 */
public final class FDTMultipleChoice extends AbstractFrontendDataTypeEnumeration<Set<String>> {

	private static final FDTMultipleChoice INSTANCE = new FDTMultipleChoice();

	private FDTMultipleChoice() {
		super(RDTMultipleChoice.getInstance());
	}

	@Override
	protected String toText(final Set<String> value, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters,
			final PresentationContext presentationContext) {
		final StringBuilder text = new StringBuilder();
		// The TreeSet copy orders keys in natural String order, not by label: keys {"b", "a"} give
		// the label of "a", then ", ", then the label of "b". An empty set yields an empty string.
		for (final String element : new TreeSet<String>(value)) {
			// The separator goes before every label except the first one written, since the
			// builder is still empty at that point.
			text.append(text.length() > 0 ? ", " : "").append(getLabelText(element, frontendDataTypeParameters));
		}
		return text.toString();
	}

	public static class FrontendDataTypeRegistration extends Registration {

		public FrontendDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
