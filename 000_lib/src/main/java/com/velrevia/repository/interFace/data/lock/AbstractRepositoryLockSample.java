package com.velrevia.repository.interFace.data.lock;

public abstract class AbstractRepositoryLockSample {
}
