/*
 * Pairs a property type ID with its label and with the parameters that a frontend data type reads
 * when turning the property's values into text.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * The presentation of a property: its label and the parameters for presenting its values.
 */
public class FrontendPropertyTypeDeclaration {

	private final IRepositoryPropertyTypeID propertyTypeID;
	private final FrontendLabel label;
	private final IFrontendDataTypeParameters frontendDataTypeParameters;

	public FrontendPropertyTypeDeclaration(final IRepositoryPropertyTypeID propertyTypeID, final FrontendLabel label, final IFrontendDataTypeParameters frontendDataTypeParameters) {
		this.propertyTypeID = propertyTypeID;
		this.label = label;
		// The constructor stores whatever it is given, null included, with no checks.
		this.frontendDataTypeParameters = frontendDataTypeParameters;
	}

	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}

	public FrontendLabel getLabel() {
		return this.label;
	}

	/**
	 * These are parameters of the kind that toText receives. FDTDuration64Bitmsec, for example,
	 * shows hours unless it gets one of its own Parameters, such as IS_IN_MINUTES.
	 */
	public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
		return this.frontendDataTypeParameters;
	}
}
