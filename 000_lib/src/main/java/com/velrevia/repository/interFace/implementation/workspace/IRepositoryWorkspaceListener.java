package com.velrevia.repository.interFace.implementation.workspace;

public interface IRepositoryWorkspaceListener {
}
