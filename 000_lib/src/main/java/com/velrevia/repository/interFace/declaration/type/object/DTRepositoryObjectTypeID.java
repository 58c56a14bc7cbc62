package com.velrevia.repository.interFace.declaration.type.object;

public class DTRepositoryObjectTypeID {
}
