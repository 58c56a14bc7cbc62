package com.velrevia.repository.interFace.dataaccess;

public interface IRepositoryFileArchiveRW {
}
