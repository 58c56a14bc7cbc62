package com.velrevia.repository.lib.high.implementation.access;

public class CrossLinkRepositoryRelationSample {
}
