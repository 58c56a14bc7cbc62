/*
 * Describes one property type for IPropertyType: its ID, its data type ID, the repository-side and
 * frontend-side data type parameters, its labels and a sample default value. Every field is final
 * and assigned once in the constructor, and each getter returns the stored reference. Nothing is
 * validated or copied here, so callers must supply consistent, non-null values themselves if they
 * need them.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;

import java.util.Locale;

public class PropertyType implements IPropertyType {
	
	private final IRepositoryPropertyTypeID repositoryPropertyTypeID;
	private final IRepositoryDataTypeID repositoryDataTypeID;
	private final IRepositoryDataTypeParameters repositoryDataTypeParameters;
	private final IFrontendDataTypeParameters frontendDataTypeParameters;
	/**
	 * The array reference is stored and returned as is. Changes made to the array by the
	 * constructor's caller, or by anyone who called getLabels, are visible through this object.
	 */
	private final ILabel[] labels;
	private final IRepositoryData defaultValueSample;
	
	
	public PropertyType(final IRepositoryPropertyTypeID repositoryPropertyTypeID, final IRepositoryDataTypeID repositoryDataTypeID, final IRepositoryDataTypeParameters repositoryDataTypeParameters, final IFrontendDataTypeParameters frontendDataTypeParameters, final ILabel[] labels, final IRepositoryData defaultValueSample) {
		super();
		this.repositoryPropertyTypeID = repositoryPropertyTypeID;
		this.repositoryDataTypeID = repositoryDataTypeID;
		this.repositoryDataTypeParameters = repositoryDataTypeParameters;
		this.frontendDataTypeParameters = frontendDataTypeParameters;
		this.labels = labels;
		this.defaultValueSample = defaultValueSample;
	}

	@Override
	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.repositoryPropertyTypeID;
	}

	@Override
	public IRepositoryDataTypeID getDataTypeID() {
		return this.repositoryDataTypeID;
	}
	
	@Override
	public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
		return repositoryDataTypeParameters;
	}

	public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
		return frontendDataTypeParameters;
	}

	public ILabel[] getLabels() {
		return this.labels;
	}
	
	// The default value does not depend on the locale.
	public IRepositoryData getDefaultValueSample(@SuppressWarnings("unused") final Locale repositoryLocale) {
		// The same stored sample comes back for every locale argument, including null, so one
		// instance serves all locales.
		return this.defaultValueSample;
	}
	
}
