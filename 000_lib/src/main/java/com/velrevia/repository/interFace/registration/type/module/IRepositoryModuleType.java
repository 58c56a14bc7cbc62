package com.velrevia.repository.interFace.registration.type.module;

public interface IRepositoryModuleType {
}
