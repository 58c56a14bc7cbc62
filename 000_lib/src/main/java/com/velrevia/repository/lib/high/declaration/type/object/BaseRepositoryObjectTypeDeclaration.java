package com.velrevia.repository.lib.high.declaration.type.object;

public class BaseRepositoryObjectTypeDeclaration {
}
