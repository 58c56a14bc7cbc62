package com.velrevia.repository.interFace.dataaccess;

public interface IRepositorySnapshotRO {
}
