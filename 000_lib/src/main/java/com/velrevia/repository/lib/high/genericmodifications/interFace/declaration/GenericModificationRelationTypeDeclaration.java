package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

public class GenericModificationRelationTypeDeclaration {
}
