package com.velrevia.repository.interFace.declaration.type.attributeset;

/**
 * Whether concurrent changes of an attribute set conflict, so that a change needs a lock of the
 * whole set.
 */
public enum RepositoryAttributeSetTypeConflictType {
	IS_CONFLICTING, IS_NOT_CONFLICTING
}
