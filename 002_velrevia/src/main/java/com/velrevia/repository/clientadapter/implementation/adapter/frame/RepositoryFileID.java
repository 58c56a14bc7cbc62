package com.velrevia.repository.clientadapter.implementation.adapter.frame;

public class RepositoryFileID {
}
