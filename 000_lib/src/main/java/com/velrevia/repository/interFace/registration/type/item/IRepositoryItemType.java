package com.velrevia.repository.interFace.registration.type.item;

import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;

/**
 * The type of the items that exist on their own in a snapshot: objects and relations.
 */
public interface IRepositoryItemType extends IRepositoryDeclarationItem {

	boolean canBeInstanciated();
}
