package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;

/**
 * Base of the presentations of enumeration values: each value shows by its label.
 */
public abstract class AbstractFrontendDataTypeEnumeration<T> extends AbstractFrontendDataType<T> {

	protected AbstractFrontendDataTypeEnumeration(final AbstractRepositoryDataType<T> repositoryDataType) {
		super(repositoryDataType);
	}

	/**
	 * The labels of the values of an enumeration.
	 */
	public static class Parameters implements IFrontendDataTypeParameters {

		private final IMap_<String, IFrontendLabel> labels;

		private Parameters(final IMap_<String, IFrontendLabel> labels) {
			this.labels = labels;
		}

		public static Parameters DEFAULTS(final IMap_<String, IFrontendLabel> labels) {
			return new Parameters(labels);
		}

		public IFrontendLabel getLabel(final String value) {
			return this.labels.getByKey(value);
		}
	}

	/**
	 * The text of the value's label; the value itself if it has none.
	 */
	protected static String getLabelText(final String value, final IFrontendDataTypeParameters frontendDataTypeParameters) {
		String text = null;
		if (frontendDataTypeParameters instanceof Parameters) {
			final IFrontendLabel label = ((Parameters) frontendDataTypeParameters).getLabel(value);
			if (label != null) {
				text = label.getText();
			}
		}
		return text != null ? text : value;
	}
}
