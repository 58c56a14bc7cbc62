/*
 * Declares a relation type by its ID, the ID of the relation type it specialises, its localised
 * labels and the role declarations that make up the relation.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

public interface IRelationTypeDeclaration {
	/**
	 * @return ID of the relation type
	 */
	public IRepositoryRelationTypeID getRepositoryRelationTypeID();
	public IRepositoryRelationTypeID getRepositorySuperRelationTypeID();
	public ILabel[] getLabels();
	public IRelationContributionType[] getRelationContributionTypes();
}
