package com.velrevia.repository.clientadapter.implementation.adapter;

public interface IRepositoryPlatformController {
}
