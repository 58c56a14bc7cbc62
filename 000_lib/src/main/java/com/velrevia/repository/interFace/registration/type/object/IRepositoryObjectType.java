package com.velrevia.repository.interFace.registration.type.object;

public interface IRepositoryObjectType {
}
