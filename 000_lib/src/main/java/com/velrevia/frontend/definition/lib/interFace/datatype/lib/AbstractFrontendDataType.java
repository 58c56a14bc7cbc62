/*
 * Adapts a repository data type to IFrontendDataType. The ID comes from the wrapped repository
 * type, and getLabelForValue converts data to a typed value before the subclass's toText turns it
 * into text. The nested Registration hands one presentation to FrontendTypeManager, which indexes
 * it by that ID.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataType;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeRegistration;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;

/**
 * Base of the presentations of the repository data types: a value that is not set shows as no
 * text.
 */
public abstract class AbstractFrontendDataType<T> implements IFrontendDataType {

	/**
	 * Serves both as the source of the data type ID and as the converter from data to T.
	 */
	private final AbstractRepositoryDataType<T> repositoryDataType;

	protected AbstractFrontendDataType(final AbstractRepositoryDataType<T> repositoryDataType) {
		this.repositoryDataType = repositoryDataType;
	}

	@Override
	public IRepositoryDataTypeID getRepositoryDataTypeID() {
		return this.repositoryDataType.getRepositoryDataTypeID();
	}

	@Override
	public IFrontendLabel getLabelForValue(final IRepositoryData value, final IRepositoryDataTypeParameters repositoryDataTypeParameters,
			final IFrontendDataTypeParameters frontendDataTypeParameters, final PresentationContext presentationContext) {
		// Null data skips the conversion, and a null result of either step gives a label with null
		// text. Thus toText only receives non-null values, and the label's icon is always null.
		final T typedValue = value == null ? null : this.repositoryDataType.dataToValue(value);
		return new FrontendLabel(typedValue == null ? null : toText(typedValue, repositoryDataTypeParameters, frontendDataTypeParameters, presentationContext), null);
	}

	/**
	 * The value is never null here. The frontend parameters may be null, because
	 * FrontendTypeManager passes null for properties without a declaration.
	 */
	protected abstract String toText(T value, IRepositoryDataTypeParameters repositoryDataTypeParameters, IFrontendDataTypeParameters frontendDataTypeParameters,
			PresentationContext presentationContext);

	/**
	 * Parameters without settings.
	 */
	public static class DefaultParameters implements IFrontendDataTypeParameters {
	}

	/**
	 * Registers a presentation.
	 */
	protected static class Registration implements IFrontendDataTypeRegistration {

		private final IFrontendDataType frontendDataType;

		protected Registration(final IFrontendDataType frontendDataType) {
			this.frontendDataType = frontendDataType;
		}

		@Override
		public IFrontendDataType getFrontendDataType() {
			return this.frontendDataType;
		}
	}
}
