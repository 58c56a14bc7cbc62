package com.velrevia.repository.lib.high.registration.data;

public abstract class AbstractRepositoryStructuredDataType {
}
