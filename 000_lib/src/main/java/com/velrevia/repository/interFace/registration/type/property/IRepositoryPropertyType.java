package com.velrevia.repository.interFace.registration.type.property;

public interface IRepositoryPropertyType {
}
