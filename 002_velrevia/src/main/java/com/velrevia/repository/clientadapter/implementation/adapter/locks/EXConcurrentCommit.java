package com.velrevia.repository.clientadapter.implementation.adapter.locks;

public class EXConcurrentCommit extends Exception {
}
