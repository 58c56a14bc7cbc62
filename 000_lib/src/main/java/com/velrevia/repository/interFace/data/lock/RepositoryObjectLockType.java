package com.velrevia.repository.interFace.data.lock;

public enum RepositoryObjectLockType {
}
