package com.velrevia.repository.interFace.registration.type.relation;

public interface IOccurrenceRepositoryRelationType {
}
