package com.velrevia.repository.interFace.declaration.type.attributeset;

public interface IRepositoryAttributeSetTypeDeclaration {
}
