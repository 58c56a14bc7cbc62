package com.velrevia.repository.interFace.declaration.type.object;

import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole;

/**
 * Declares that the objects of a type are children of the objects of a parent type: the
 * parent's attribute set that holds the children, and the child's contribution to that relation.
 */
public interface IChildParentChildRepositoryRelationTypeDeclaration {

	/**
	 * The attribute set of the parent type that holds the children; null if the parent type
	 * declares it itself.
	 */
	IRepositoryAttributeSetTypeDeclaration getOptionalParentAttributeSetTypeDeclaration();

	IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole getParentRelationContributionTypeDeclaration();
}
