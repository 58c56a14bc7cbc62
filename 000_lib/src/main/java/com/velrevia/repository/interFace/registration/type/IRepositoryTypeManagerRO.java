package com.velrevia.repository.interFace.registration.type;

public interface IRepositoryTypeManagerRO {
}
