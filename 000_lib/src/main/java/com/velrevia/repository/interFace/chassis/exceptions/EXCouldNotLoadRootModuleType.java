package com.velrevia.repository.interFace.chassis.exceptions;

public class EXCouldNotLoadRootModuleType extends Exception {
}
