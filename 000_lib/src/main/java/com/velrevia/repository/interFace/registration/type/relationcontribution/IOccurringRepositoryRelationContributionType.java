package com.velrevia.repository.interFace.registration.type.relationcontribution;

public interface IOccurringRepositoryRelationContributionType {
}
