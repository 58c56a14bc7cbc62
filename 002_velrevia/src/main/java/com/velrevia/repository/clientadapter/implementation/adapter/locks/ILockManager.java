package com.velrevia.repository.clientadapter.implementation.adapter.locks;

public interface ILockManager {
}
