package com.velrevia.repository.lib.high.genericmodifications.interFace.type.manager;

import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.IGenericModificationObjectType;

/**
 * The generic modifications of the types of a repository type manager.
 */
public interface IGenericModificationTypeManager {

	IRepositoryTypeManagerRO getRepositoryTypeManager();

	/**
	 * Null if the object type has no generic modifications declared.
	 */
	IGenericModificationObjectType getGenericModificationObjectType(IRepositoryObjectType objectType);

	/**
	 * False if the relation type has no generic modifications declared.
	 */
	boolean isCreatableAndDeletableGenerically(ICrossLinkRepositoryRelationType relationType);
}
