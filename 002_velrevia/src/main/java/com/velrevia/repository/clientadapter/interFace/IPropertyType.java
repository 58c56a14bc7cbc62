/*
 * Describes one property: its labels, IDs, repository and frontend type parameters, and a default
 * value sample per locale.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;

import java.util.Locale;

public interface IPropertyType {
	
	ILabel[] getLabels();
	
	IRepositoryPropertyTypeID getPropertyTypeID();

	IRepositoryDataTypeID getDataTypeID();
	
	IRepositoryDataTypeParameters getRepositoryDataTypeParameters();

	IFrontendDataTypeParameters getFrontendDataTypeParameters();
	
	/**
	 * The locale argument allows the sample to differ by locale, for example in its text.
	 */
	IRepositoryData getDefaultValueSample(Locale locale);
}
