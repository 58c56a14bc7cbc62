package com.velrevia.repository.interFace.declaration.type.attributeset;

public enum RepositoryAttributeSetTypeConflictType {
}
