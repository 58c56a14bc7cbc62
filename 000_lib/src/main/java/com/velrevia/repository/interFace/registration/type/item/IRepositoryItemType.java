package com.velrevia.repository.interFace.registration.type.item;

public interface IRepositoryItemType {
}
