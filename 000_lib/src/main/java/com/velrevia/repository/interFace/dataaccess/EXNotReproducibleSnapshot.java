package com.velrevia.repository.interFace.dataaccess;

public class EXNotReproducibleSnapshot extends Exception {
}
