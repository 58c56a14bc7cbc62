package com.velrevia.repository.interFace.data.object;

public interface IRepositoryObjectSample {
}
