/*
 * Holds one fixed property type as a value: the property and data type IDs and both sets of data
 * type parameters are kept as passed. The labels are looked up once, in the constructor, from the
 * adapter's Messages under the given key. No default value is ever offered.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;

import java.util.Locale;

/**
 * A property type the frame declares for one of its object types, without a default value; its
 * labels come from the adapter Messages under the label key.
 */
public class FixPropertyType implements IPropertyType {

	private final IRepositoryPropertyTypeID propertyTypeID;
	private final IRepositoryDataTypeID dataTypeID;
	private final IRepositoryDataTypeParameters repositoryDataTypeParameters;
	private final IFrontendDataTypeParameters frontendDataTypeParameters;
	private final ILabel[] propertyLabels;

	/**
	 * None of the arguments is checked for null; the getters return each one unchanged.
	 */
	public FixPropertyType(final IRepositoryPropertyTypeID propertyTypeID, final IRepositoryDataTypeID dataTypeID, final IRepositoryDataTypeParameters repositoryDataTypeParameters,
			final IFrontendDataTypeParameters frontendDataTypeParameters, final String labelKey) {
		this.propertyTypeID = propertyTypeID;
		this.dataTypeID = dataTypeID;
		this.repositoryDataTypeParameters = repositoryDataTypeParameters;
		this.frontendDataTypeParameters = frontendDataTypeParameters;
		// The label array is built once and getLabels returns that same array. Callers therefore
		// share it, and a change to it shows for every caller.
		this.propertyLabels = Label.createLabels(Messages.class, labelKey, null);
	}

	@Override
	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}

	@Override
	public IRepositoryDataTypeID getDataTypeID() {
		return this.dataTypeID;
	}

	@Override
	public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
		return this.repositoryDataTypeParameters;
	}

	@Override
	public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
		return this.frontendDataTypeParameters;
	}

	@Override
	public ILabel[] getLabels() {
		return this.propertyLabels;
	}

	@Override
	public IRepositoryData getDefaultValueSample(final Locale repositoryLocale) {
		// Returns null for every locale, so this property type never supplies a default value.
		return null;
	}
}
