package com.velrevia.repository.interFace.registration.type.attributeset;

public interface IRepositoryAttributeSetType {
}
