/*
 * Pairs a repository property type with its shown label and with the parameters of its frontend
 * data type. Together these say how the property appears.
 */
package com.velrevia.frontend.definition.lib.interFace.type;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * The presentation of a property type.
 */
public interface IFrontendPropertyType {

	IRepositoryPropertyType getRepositoryPropertyType();

	IFrontendLabel getLabel();

	IFrontendDataTypeParameters getFrontendDataTypeParameters();
}
