package com.velrevia.repository.interFace.manager;

public class EXCannotSerializeRepositoryInterfaces extends Exception {
}
