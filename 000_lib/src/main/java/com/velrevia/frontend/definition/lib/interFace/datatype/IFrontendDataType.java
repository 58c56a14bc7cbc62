/*
 * Presents the values of one repository data type as labels. FrontendTypeManager keys each
 * registered presentation by its data type ID and asks it for property texts.
 */
package com.velrevia.frontend.definition.lib.interFace.datatype;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;

/**
 * Presents the values of a repository data type.
 */
public interface IFrontendDataType {

	IRepositoryDataTypeID getRepositoryDataTypeID();

	/**
	 * The value is null for an unset property.
	 */
	IFrontendLabel getLabelForValue(IRepositoryData value, IRepositoryDataTypeParameters repositoryDataTypeParameters, IFrontendDataTypeParameters frontendDataTypeParameters,
			PresentationContext presentationContext);
}
