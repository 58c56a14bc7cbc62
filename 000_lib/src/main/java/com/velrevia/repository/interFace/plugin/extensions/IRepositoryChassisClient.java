package com.velrevia.repository.interFace.plugin.extensions;

public interface IRepositoryChassisClient {
}
