package com.velrevia.repository.interFace.data.relation;

public interface IOccurrenceRepositoryRelationReference {
}
