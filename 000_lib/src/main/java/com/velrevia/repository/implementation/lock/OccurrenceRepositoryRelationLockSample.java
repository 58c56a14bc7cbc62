package com.velrevia.repository.implementation.lock;

public class OccurrenceRepositoryRelationLockSample {
}
