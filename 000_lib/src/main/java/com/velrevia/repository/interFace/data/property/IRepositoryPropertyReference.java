package com.velrevia.repository.interFace.data.property;

public interface IRepositoryPropertyReference {
}
