package com.velrevia.repository.clientadapter.implementation.adapter.locks;

public class EXConcurrentLocks extends Exception {
}
