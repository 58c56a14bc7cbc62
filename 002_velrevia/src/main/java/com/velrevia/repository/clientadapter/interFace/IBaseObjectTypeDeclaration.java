/*
 * Extends an object type declaration with the ID property type and the attribute set type, plus
 * its labels, that hold the properties.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;

public interface IBaseObjectTypeDeclaration extends IObjectTypeDeclaration {

	IPropertyType getIDPropertyType();
	
	IRepositoryAttributeSetTypeID getPropertiesAttributeSetTypeID();
	
	ILabel[] getPropertiesAttributeSetTypeLabels();
	
}
