package com.velrevia.repository.interFace.declaration.type.object;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeDeclaration;

/**
 * Declares an object type below the repository's base object type: its super type, its own
 * attribute sets and properties, and the attribute sets its sub types must not extend.
 */
public interface IRepositoryNoneBaseObjectTypeDeclaration {

	/**
	 * Whether the objects of a type are divided into categories: YES and NO decide it for the
	 * type, SUPERTYPE takes the decision of the super type, UNDEFINED leaves it to the sub types.
	 */
	enum EnumCategorySupportTypeDeclaration {
		YES, NO, SUPERTYPE, UNDEFINED
	}

	IRepositoryObjectTypeID getObjectTypeID();

	IRepositoryObjectTypeID getSuperObjectTypeID();

	EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration();

	ICollection_<IRepositoryAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations();

	ICollection_<IRepositoryPropertyTypeDeclaration> getPropertyTypeDeclarations();

	/**
	 * The attribute sets sub types must not add properties to; null for none.
	 */
	ICollection_<IRepositoryAttributeSetTypeID> getFinalAttributeSetTypeIDs();
}
