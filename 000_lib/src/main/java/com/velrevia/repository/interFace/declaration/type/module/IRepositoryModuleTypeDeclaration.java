package com.velrevia.repository.interFace.declaration.type.module;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IConcreteChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IConcreteRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IConcreteCrossLinkRepositoryRelationTypeDeclaration;

/**
 * Declares a module type: the object and relation types it adds to a repository and the module
 * types it builds on.
 */
public interface IRepositoryModuleTypeDeclaration {

	IRepositoryModuleTypeID getModuleTypeID();

	ICollection_<IAbstractDerivedRepositoryObjectTypeDeclaration> getAbstractObjectTypeDeclarations();

	ICollection_<IAbstractDerivedChildRepositoryObjectTypeDeclaration> getAbstractChildObjectTypeDeclarations();

	ICollection_<IConcreteRepositoryObjectTypeDeclaration> getConcreteObjectTypeDeclarations();

	ICollection_<IConcreteChildRepositoryObjectTypeDeclaration> getConcreteChildObjectTypeDeclarations();

	ICollection_<IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration> getAbstractCrossLinkRelationTypeDeclarations();

	ICollection_<IConcreteCrossLinkRepositoryRelationTypeDeclaration> getConcreteCrossLinkRelationTypeDeclarations();

	/**
	 * The module types whose types this one uses; null for the root module type.
	 */
	ICollection_<IRepositoryModuleTypeID> getNeededModuleTypeIDs();
}
