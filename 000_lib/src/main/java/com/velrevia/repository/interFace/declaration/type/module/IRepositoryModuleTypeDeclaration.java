package com.velrevia.repository.interFace.declaration.type.module;

public interface IRepositoryModuleTypeDeclaration {
}
