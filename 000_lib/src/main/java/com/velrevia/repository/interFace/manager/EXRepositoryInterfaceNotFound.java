package com.velrevia.repository.interFace.manager;

public class EXRepositoryInterfaceNotFound extends Exception {
}
