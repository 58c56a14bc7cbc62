package com.velrevia.repository.interFace.registration.type.property;

public class RepositoryPropertyTypeIDType {
}
