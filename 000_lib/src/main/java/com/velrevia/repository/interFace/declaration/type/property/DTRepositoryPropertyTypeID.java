package com.velrevia.repository.interFace.declaration.type.property;

public class DTRepositoryPropertyTypeID {
}
