package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

public interface IGenericModificationDeclaration {
}
