package com.velrevia.repository.interFace.data.attributeset;

public interface IRepositoryPropertySetSample {
}
