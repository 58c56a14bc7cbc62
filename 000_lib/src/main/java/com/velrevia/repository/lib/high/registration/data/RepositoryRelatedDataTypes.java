package com.velrevia.repository.lib.high.registration.data;

public class RepositoryRelatedDataTypes {
}
